/*
 * Drains the deque in order, adding each comprehension TLV to root as a child node that is only
 * marked unknown. No tag is decoded here.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class PowerOffCard extends BaseProactiveCommand {

    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        // The loop stops once pollFirst has removed the last item.
        while (!cTlvList.isEmpty()) {
            CTlv item = cTlvList.pollFirst();

            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);

            itemRoot.setUnknown(item);
        }
    }

}
