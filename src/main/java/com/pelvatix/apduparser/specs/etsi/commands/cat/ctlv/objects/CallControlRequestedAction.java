/*
 * Parses the Call Control Requested Action C-TLV, whose value is a sequence of nested C-TLVs. The
 * loop decodes them one after another through a shared position, and parseCTlv turns each into a
 * child. Address, capability configuration parameters, subaddress, alpha identifier and BC repeat
 * indicator get their own parsers; other tags are marked unknown. Bytes left over when decoding
 * stops are kept as one unknown child.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.concurrent.atomic.AtomicInteger;

public class CallControlRequestedAction
extends BaseCTlv
{
    @Override
    public void parse(byte[] data, int startIndex, int endIndex, DataValueDescriptable dataValueRoot) {
        dataValueRoot.setDescription("Call control requested action", "The action given in response to the ENVELOPE (CALL CONTROL)");

        Integer len = endIndex - startIndex;
        if (len > 0) {
            // The AtomicInteger gives CTlv.decode a mutable position, and both the loop condition
            // and the leftover check read it after each decode.
            AtomicInteger cTlvStartIndex = new AtomicInteger(startIndex);

            while (cTlvStartIndex.get() < endIndex) {
                CTlv cTlv = CTlv.decode(data, cTlvStartIndex);
                // A null decode stops the loop, leaving the undecoded tail for the check below.
                if (cTlv == null) {
                    break;
                }
                parseCTlv(cTlv, dataValueRoot);
            }

            // Remaining bytes that could not be decoded as C-TLVs
            if (cTlvStartIndex.get() < endIndex) {
                DataValueDescriptable unknownDes = new DataValueDescriptable();
                unknownDes.setUnknown(data, cTlvStartIndex.get(), endIndex);
                dataValueRoot.addChild(unknownDes);
            }
        }
    }

    /**
     * Matches the tag against five supported types. BaseCTlv.instantiate may also give null; in
     * either case the child keeps its raw C-TLV and is marked unknown.
     */
    private void parseCTlv(CTlv cTlv, DataValueDescriptable dataValueRoot) {

        CTlvType cTlvType = null;
        int tagInt = cTlv.getTagInt();

        if (tagInt == CTlvType.ADDRESS.getTag()) {
            cTlvType = CTlvType.ADDRESS;
        } else if (tagInt == CTlvType.CAPABILITY_CONFIGURATION_PARAMETERS.getTag()) {
            cTlvType = CTlvType.CAPABILITY_CONFIGURATION_PARAMETERS;
        } else if (tagInt == CTlvType.SUBADDRESS.getTag()) {
            cTlvType = CTlvType.SUBADDRESS;
        } else if (tagInt == CTlvType.ALPHA_IDENTIFIER.getTag()) {
            cTlvType = CTlvType.ALPHA_IDENTIFIER;
        } else if (tagInt == CTlvType.BC_REPEAT_INDICATOR.getTag()) {
            cTlvType = CTlvType.BC_REPEAT_INDICATOR;
        }

        DataValueDescriptable itemDv = new DataValueDescriptable(cTlv);
        BaseCTlv item = cTlvType != null ? BaseCTlv.instantiate(cTlvType): null;
        if (null != item) {
            item.parse(cTlv, itemDv);
        } else {
            itemDv.setUnknown(cTlv);
        }
        dataValueRoot.addChild(itemDv);
    }
}
