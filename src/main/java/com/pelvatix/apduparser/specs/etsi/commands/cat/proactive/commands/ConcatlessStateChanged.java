package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

/**
 * Parses CONTACTLESS STATE CHANGED. Every item is polled off the deque and attached to root in
 * input order; only the contactless functionality state is decoded.
 */
public class ConcatlessStateChanged extends BaseProactiveCommand {

    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        while (!cTlvList.isEmpty()) {
            CTlv item = cTlvList.pollFirst();
            final int itemTag = item.getTagInt();

            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);

            if (itemTag == CTlvType.CONTACTLESS_FUNCTIONALITY_STATE.getTag()) {
                parseItem(itemRoot, item, CTlvType.CONTACTLESS_FUNCTIONALITY_STATE);
            } else {
                itemRoot.setUnknown(item);
            }
        }
    }

}
