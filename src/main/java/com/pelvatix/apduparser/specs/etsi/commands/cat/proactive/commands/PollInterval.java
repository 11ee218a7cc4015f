/*
 * Empties the comprehension TLV deque into child nodes of root in input order. Duration items are
 * decoded through parseItem, and every other item is marked unknown.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class PollInterval extends BaseProactiveCommand {

    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        while (!cTlvList.isEmpty()) {
            CTlv item = cTlvList.pollFirst();
            final int itemTag = item.getTagInt();

            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);

            // Nothing limits duration items to one; each occurrence is decoded as its own child.
            if (itemTag == CTlvType.DURATION.getTag()) {
                parseItem(itemRoot, item, CTlvType.DURATION);
            } else {
                itemRoot.setUnknown(item);
            }
        }
    }

}
