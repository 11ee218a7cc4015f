/*
 * Parses the data objects of a set-up-event-list proactive command, taking each from the front of
 * the deque until it is empty and adding one child node per object under root. Only the event list
 * tag is decoded; every other tag is marked unknown.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class SetupEventList extends BaseProactiveCommand {

    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        while (!cTlvList.isEmpty()) {
            
            CTlv item = cTlvList.pollFirst();
            int itemTag = item.getTagInt();
            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);
            
            if (itemTag == CTlvType.EVENT_LIST.getTag()) {
                
                parseItem(itemRoot, item, CTlvType.EVENT_LIST);
                
                // A zero-length event list carries no events and gets an extra note that it clears
                // the terminal's existing list.
                if (item.getLenInt() == 0) {
                    itemRoot.addValueDescription("Remove the existing list of events in the terminal");
                }
                
            } else {
                
                itemRoot.setUnknown(item);
                
            }
        }
    }

}
