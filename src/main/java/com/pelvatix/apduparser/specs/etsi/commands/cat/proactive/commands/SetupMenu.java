/*
 * Parses the data objects of a set-up-menu proactive command into child nodes of root, consuming
 * the deque from the front until it is empty. Each recognised tag is passed to parseItem with its
 * CTlvType and nothing more is added here; repeated tags such as several menu items each become
 * another node in order, and unknown tags are marked via setUnknown.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class SetupMenu extends BaseProactiveCommand {

    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        while (!cTlvList.isEmpty()) {
            
            // Taking objects with pollFirst keeps the tree in the same order the objects were
            // sent, so menu items appear in their original sequence.
            CTlv item = cTlvList.pollFirst();
            int itemTag = item.getTagInt();
            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);
            
            if (itemTag == CTlvType.ALPHA_IDENTIFIER.getTag()) {
                
                parseItem(itemRoot, item, CTlvType.ALPHA_IDENTIFIER);
                
            } else if (itemTag == CTlvType.ITEM.getTag()) {
                
                parseItem(itemRoot, item, CTlvType.ITEM);
                
            } else if (itemTag == CTlvType.ITEMS_NEXT_ACTION_INDICATOR.getTag()) {
                
                parseItem(itemRoot, item, CTlvType.ITEMS_NEXT_ACTION_INDICATOR);
                
            } else if (itemTag == CTlvType.ICON_IDENTIFIER.getTag()) {
                
                parseItem(itemRoot, item, CTlvType.ICON_IDENTIFIER);
                
            } else if (itemTag == CTlvType.ITEM_ICON_IDENTIFIER_LIST.getTag()) {
                
                parseItem(itemRoot, item, CTlvType.ITEM_ICON_IDENTIFIER_LIST);
                
            } else if (itemTag == CTlvType.TEXT_ATTRIBUTE.getTag()) {
                
                parseItem(itemRoot, item, CTlvType.TEXT_ATTRIBUTE);
                
            } else if (itemTag == CTlvType.ITEM_TEXT_ATTRIBUTE_LIST.getTag()) {
                
                parseItem(itemRoot, item, CTlvType.ITEM_TEXT_ATTRIBUTE_LIST);
                
            } else {
                
                itemRoot.setUnknown(item);
                
            }
        }
    }

}
