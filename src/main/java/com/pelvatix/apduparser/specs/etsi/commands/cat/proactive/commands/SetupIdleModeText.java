/*
 * Parses the data objects of a set-up-idle-mode-text proactive command, draining the deque front
 * to back and attaching one child node per object to root in arrival order. Text string, icon
 * identifier, text attribute and frame identifier tags are decoded by parseItem with the matching
 * CTlvType; any other tag keeps its node but is marked unknown.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class SetupIdleModeText extends BaseProactiveCommand {

    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        
        while (!cTlvList.isEmpty()) {
            
            CTlv item = cTlvList.pollFirst();
            int itemTag = item.getTagInt();
            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);
            
            if (itemTag == CTlvType.TEXT_STRING.getTag()) {
                
                parseItem(itemRoot, item, CTlvType.TEXT_STRING);
                
                // An empty text string is still decoded like any other, then annotated as the
                // request to remove the current idle mode text.
                if (item.getLenInt() == 0) {
                    itemRoot.addValueDescription("Remove the existing idle mode text in the terminal");
                }
                
            } else if (itemTag == CTlvType.ICON_IDENTIFIER.getTag()) {
                
                parseItem(itemRoot, item, CTlvType.ICON_IDENTIFIER);
                
            } else if (itemTag == CTlvType.TEXT_ATTRIBUTE.getTag()) {
                
                parseItem(itemRoot, item, CTlvType.TEXT_ATTRIBUTE);
                
            } else if (itemTag == CTlvType.FRAME_IDENTIFIER.getTag()) {
                
                parseItem(itemRoot, item, CTlvType.FRAME_IDENTIFIER);
                
            } else {
                
                itemRoot.setUnknown(item);
                
            }
        }

    }

}
