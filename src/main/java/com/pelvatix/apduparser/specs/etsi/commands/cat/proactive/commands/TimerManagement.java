/*
 * Parses the data objects of a timer management proactive command, draining the deque from the
 * front and adding one child node per object under root. Timer identifier and timer value tags are
 * decoded by parseItem; any other tag keeps its node and is marked unknown.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class TimerManagement extends BaseProactiveCommand {

    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        while (!cTlvList.isEmpty()) {
            
            CTlv item = cTlvList.pollFirst();
            int itemTag = item.getTagInt();
            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);
            
            if (itemTag == CTlvType.TIMER_IDENTIFIER.getTag()) {
                
                parseItem(itemRoot, item, CTlvType.TIMER_IDENTIFIER);
                
            } else if (itemTag == CTlvType.TIMER_VALUE.getTag()) {
                
                // A missing timer value is not flagged, so the command also parses with just an
                // identifier.
                parseItem(itemRoot, item, CTlvType.TIMER_VALUE);
                
            } else {
                
                itemRoot.setUnknown(item);
                
            }
        }
    }

}
