/*
 * Decodes a Declare Service body: service records and the UICC/terminal interface transport level
 * go through parseItem, and any other tag becomes an unknown node.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

/**
 * Describes the TLVs of a declare-service command. Each TLV is added under root in the order
 * polled, and the deque is left empty.
 */
public class DeclareService extends BaseProactiveCommand {

    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        while (!cTlvList.isEmpty()) {
            CTlv item = cTlvList.pollFirst();
            final int itemTag = item.getTagInt();

            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);

            // No count is kept, so several service records each get their own decoded child in the
            // order they arrive.
            if (itemTag == CTlvType.SERVICE_RECORD.getTag()) {
                parseItem(itemRoot, item, CTlvType.SERVICE_RECORD);
            } else if (itemTag == CTlvType.UICC_TERMINAL_INTERFACE_TRANSPORT_LEVEL.getTag()) {
                parseItem(itemRoot, item, CTlvType.UICC_TERMINAL_INTERFACE_TRANSPORT_LEVEL);
            } else {
                // Unknown items are kept rather than skipped, and the loop goes on to the next
                // one.
                itemRoot.setUnknown(item);
            }
        }
    }

}
