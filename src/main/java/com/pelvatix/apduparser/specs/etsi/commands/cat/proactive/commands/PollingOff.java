/*
 * Takes every comprehension TLV off the front of the deque and adds it to root as a child marked
 * unknown, because no tag is decoded for this command.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class PollingOff extends BaseProactiveCommand {

    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        // An empty deque adds no children.
        while (!cTlvList.isEmpty()) {
            CTlv item = cTlvList.pollFirst();

            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);

            itemRoot.setUnknown(item);
        }
    }

}
