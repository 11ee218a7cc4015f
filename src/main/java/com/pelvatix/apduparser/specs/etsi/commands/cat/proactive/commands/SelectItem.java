/*
 * Walks a deque of COMPREHENSION-TLV items from the front and records each as a child node of
 * root. A node is decoded with the inherited parseItem under one of nine CTlvType entries when the
 * tags match, or passed to setUnknown otherwise. Items are removed as they are read, so the deque
 * ends empty and children keep input order.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class SelectItem extends BaseProactiveCommand{

    @Override
    public void parse(Deque<CTlv> cTlvList, final DataValueDescriptable root) {
        while (!cTlvList.isEmpty()) {
            CTlv item = cTlvList.pollFirst();
            // getTagInt gives the tag as an int so it can be compared directly with each
            // CTlvType.getTag value below.
            int itemTag = item.getTagInt();

            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            // Attaching before the tag chain means even unknown items keep their place among the
            // siblings.
            root.addChild(itemRoot);

            if(itemTag == CTlvType.ALPHA_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.ALPHA_IDENTIFIER);
            }
            else if(itemTag == CTlvType.ITEM.getTag()) {
                // Nothing here limits how many item entries are accepted; each occurrence becomes
                // its own sibling node, in the order the items appear.
                parseItem(itemRoot, item, CTlvType.ITEM);
            }
            else if(itemTag == CTlvType.ITEMS_NEXT_ACTION_INDICATOR.getTag()) {
                parseItem(itemRoot, item, CTlvType.ITEMS_NEXT_ACTION_INDICATOR);
            }
            else if(itemTag == CTlvType.ITEM_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.ITEM_IDENTIFIER);
            }
            else if(itemTag == CTlvType.ICON_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.ICON_IDENTIFIER);
            }
            else if(itemTag == CTlvType.ITEM_ICON_IDENTIFIER_LIST.getTag()) {
                parseItem(itemRoot, item, CTlvType.ITEM_ICON_IDENTIFIER_LIST);
            }
            else if(itemTag == CTlvType.TEXT_ATTRIBUTE.getTag()) {
                parseItem(itemRoot, item, CTlvType.TEXT_ATTRIBUTE);
            }
            else if(itemTag == CTlvType.ITEM_TEXT_ATTRIBUTE_LIST.getTag()) {
                parseItem(itemRoot, item, CTlvType.ITEM_TEXT_ATTRIBUTE_LIST);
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
