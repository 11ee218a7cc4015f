/*
 * Consumes a deque of COMPREHENSION-TLV items front to back and gives each its own child under
 * root. A child is decoded with the inherited parseItem when its tag matches one of five CTlvType
 * entries, otherwise with setUnknown.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class RunAtCommand extends BaseProactiveCommand{

    @Override
    public void parse(Deque<CTlv> cTlvList, final DataValueDescriptable root) {
        while (!cTlvList.isEmpty()) {
            // pollFirst removes the item, so the loop ends once every item is handled and the
            // caller's deque is empty afterwards; an empty deque produces no children.
            CTlv item = cTlvList.pollFirst();
            int itemTag = item.getTagInt();

            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            // Added first, so the order of children matches the input order.
            root.addChild(itemRoot);

            if(itemTag == CTlvType.ALPHA_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.ALPHA_IDENTIFIER);
            }
            else if(itemTag == CTlvType.AT_COMMAND.getTag()) {
                parseItem(itemRoot, item, CTlvType.AT_COMMAND);
            }
            else if(itemTag == CTlvType.ICON_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.ICON_IDENTIFIER);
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
