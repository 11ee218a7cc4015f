/*
 * Turns a deque of COMPREHENSION-TLV items into child nodes under a root descriptor. Each item's
 * tag is matched against five CTlvType entries, and a match is handed to the inherited parseItem
 * with that type. The loop drains the deque from the front, so children keep input order and the
 * caller's deque is left empty.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class ReceiveData extends BaseProactiveCommand{

    @Override
    public void parse(Deque<CTlv> cTlvList, final DataValueDescriptable root) {
        while (!cTlvList.isEmpty()) {
            CTlv item = cTlvList.pollFirst();
            int itemTag = item.getTagInt();

            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            // The node is attached before the tag check, so an item with an unrecognised tag still
            // appears as a child, and repeated tags each get their own node.
            root.addChild(itemRoot);

            if(itemTag == CTlvType.ALPHA_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.ALPHA_IDENTIFIER);
            }
            else if(itemTag == CTlvType.ICON_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.ICON_IDENTIFIER);
            }
            else if(itemTag == CTlvType.CHANNEL_DATA_LENGTH.getTag()) {
                parseItem(itemRoot, item, CTlvType.CHANNEL_DATA_LENGTH);
            }
            else if(itemTag == CTlvType.TEXT_ATTRIBUTE.getTag()) {
                parseItem(itemRoot, item, CTlvType.TEXT_ATTRIBUTE);
            }
            else if(itemTag == CTlvType.FRAME_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.FRAME_IDENTIFIER);
            }
            else {
                itemRoot.setUnknown(item);
            }
        }
    }
}
