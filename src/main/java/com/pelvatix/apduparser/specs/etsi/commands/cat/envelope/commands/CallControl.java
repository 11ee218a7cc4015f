/*
 * Parses the CAT call control envelope and its response. The command side lets the base class read
 * device identities, then maps address, capability configuration, subaddress, location information
 * and BC repeat indicator items to typed objects, and shows any other tag as unknown. The response
 * side picks one of two layouts: a lone item whose tag is not the poll interval negotiation result
 * is opened as a wrapper and its value is decoded into nested items, while any other list is read
 * flat. Both response layouts share one tag table, which adds alpha identifier and the negotiation
 * result and has no location information.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.BaseEnvelopeCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicInteger;

public class CallControl extends BaseEnvelopeCommand {
    private static final String DESC = "Call control result";

    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        super.parse(cTlvList, root);
        while (!cTlvList.isEmpty()) {
            CTlv item = cTlvList.pollFirst();
            final int itemTag = item.getTagInt();
            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);
            if (itemTag == CTlvType.ADDRESS.getTag()) {
                parseItem(itemRoot, item, CTlvType.ADDRESS);
            } else if (itemTag == CTlvType.CAPABILITY_CONFIGURATION_PARAMETERS.getTag()) {
                parseItem(itemRoot, item, CTlvType.CAPABILITY_CONFIGURATION_PARAMETERS);
            } else if (itemTag == CTlvType.SUBADDRESS.getTag()) {
                parseItem(itemRoot, item, CTlvType.SUBADDRESS);
            } else if (itemTag == CTlvType.LOCATION_INFORMATION.getTag()) {
                parseItem(itemRoot, item, CTlvType.LOCATION_INFORMATION);
            } else if (itemTag == CTlvType.BC_REPEAT_INDICATOR.getTag()) {
                parseItem(itemRoot, item, CTlvType.BC_REPEAT_INDICATOR);
            } else {
                itemRoot.setUnknown(item);
            }
        }
    }

    @Override
    public void parseOutput(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        // Example: one item with any other tag takes the wrapper path. Two items, or a single
        // negotiation result item, are read flat, and an empty deque also goes flat and adds
        // nothing.
        if (cTlvList.size() == 1 && cTlvList.peekFirst().getTagInt() != CTlvType.CALL_CONTROL_POLL_INTERVAL_NEGOTIATION_RESULT.getTag()) {
            parseOutputNonEncapsulated(cTlvList.pollFirst(), root);
        } else {
            parseOutputEncapsulated(cTlvList, root);
        }
    }

    private void parseOutputNonEncapsulated(CTlv call, DataValueDescriptable root) {
        // The negotiation result object parses the wrapper's tag bytes, from index 0 to their
        // length, and its node becomes the parent of the nested items.
        byte[] callData = call.getTag();
        DataValueDescriptable callRoot = new DataValueDescriptable(call);
        BaseCTlv callControlPollIntervalNegotiationResult = BaseCTlv.instantiate(CTlvType.CALL_CONTROL_POLL_INTERVAL_NEGOTIATION_RESULT);
        callControlPollIntervalNegotiationResult.parse(callData, 0, callData.length, callRoot);
        callRoot.setDescription(DESC);
        root.addChild(callRoot);
        byte[] data = call.getData();
        int start = call.getValueStart();
        int end = call.getValueEnd();
        // The AtomicInteger is a mutable cursor shared with CTlv.decode, which moves it past each
        // item it decodes. The loop ends at the value end or when decode returns null.
        AtomicInteger offset = new AtomicInteger(start);
        Deque<CTlv> cTlvList = new ArrayDeque<>();
        while (offset.get() < end) {
            CTlv cTlv = CTlv.decode(call.getData(), offset);
            if (cTlv == null) {
                break;
            }
            cTlvList.offerLast(cTlv);
        }
        parseOutputEncapsulated(cTlvList, callRoot);
        // Bytes left between the cursor and the value end, for example after decode returned null
        // partway, are kept as one unknown node under the wrapper so they still appear in the
        // tree.
        if (offset.get() < end) {
            DataValueDescriptable unknown = new DataValueDescriptable();
            unknown.setUnknown(data, offset.get(), end);
            callRoot.addChild(unknown);
        }
    }

    private void parseOutputEncapsulated(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        while (!cTlvList.isEmpty()) {
            CTlv item = cTlvList.pollFirst();
            final int itemTag = item.getTagInt();
            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);
            if (itemTag == CTlvType.CALL_CONTROL_POLL_INTERVAL_NEGOTIATION_RESULT.getTag()) {
                parseItem(itemRoot, item, CTlvType.CALL_CONTROL_POLL_INTERVAL_NEGOTIATION_RESULT);
                // The fixed description labels this node as the call control result in both
                // response layouts.
                itemRoot.setDescription(DESC);
            } else if (itemTag == CTlvType.ADDRESS.getTag()) {
                parseItem(itemRoot, item, CTlvType.ADDRESS);
            } else if (itemTag == CTlvType.CAPABILITY_CONFIGURATION_PARAMETERS.getTag()) {
                parseItem(itemRoot, item, CTlvType.CAPABILITY_CONFIGURATION_PARAMETERS);
            } else if (itemTag == CTlvType.SUBADDRESS.getTag()) {
                parseItem(itemRoot, item, CTlvType.SUBADDRESS);
            } else if (itemTag == CTlvType.ALPHA_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.ALPHA_IDENTIFIER);
            } else if (itemTag == CTlvType.BC_REPEAT_INDICATOR.getTag()) {
                parseItem(itemRoot, item, CTlvType.BC_REPEAT_INDICATOR);
            } else {
                itemRoot.setUnknown(item);
            }
        }
    }
}
