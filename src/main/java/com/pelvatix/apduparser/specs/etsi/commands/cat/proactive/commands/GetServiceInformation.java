/*
 * Converts the command's comprehension TLVs into child nodes of root, one per item in input order.
 * Five known tags go to parseItem with their matching type, and all others are marked unknown.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class GetServiceInformation extends BaseProactiveCommand {

    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        // pollFirst removes each item as it is read, so this loop consumes the whole deque and
        // ends when it is empty.
        while (!cTlvList.isEmpty()) {
            CTlv item = cTlvList.pollFirst();
            final int itemTag = item.getTagInt();

            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);

            if (itemTag == CTlvType.ALPHA_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.ALPHA_IDENTIFIER);
            } else if (itemTag == CTlvType.ICON_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.ICON_IDENTIFIER);
            } else if (itemTag == CTlvType.ATTRIBUTE_INFORMATION.getTag()) {
                parseItem(itemRoot, item, CTlvType.ATTRIBUTE_INFORMATION);
            } else if (itemTag == CTlvType.TEXT_ATTRIBUTE.getTag()) {
                parseItem(itemRoot, item, CTlvType.TEXT_ATTRIBUTE);
            } else if (itemTag == CTlvType.FRAME_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.FRAME_IDENTIFIER);
            } else {
                // A tag outside the five checked above still keeps the child node added earlier,
                // but that node is only marked unknown.
                itemRoot.setUnknown(item);
            }
        }
    }

}
