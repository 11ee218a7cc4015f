/*
 * Drains the comprehension TLV deque into child nodes of root in input order. Only the command
 * APDU tag is decoded through parseItem; every other tag is marked unknown.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class PerformCardApdu extends BaseProactiveCommand {

    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        while (!cTlvList.isEmpty()) {
            CTlv item = cTlvList.pollFirst();
            final int itemTag = item.getTagInt();

            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);

            // Each command APDU item is decoded on its own; nothing checks that exactly one is
            // present.
            if (itemTag == CTlvType.C_APDU.getTag()) {
                parseItem(itemRoot, item, CTlvType.C_APDU);
            } else {
                itemRoot.setUnknown(item);
            }
        }
    }

}
