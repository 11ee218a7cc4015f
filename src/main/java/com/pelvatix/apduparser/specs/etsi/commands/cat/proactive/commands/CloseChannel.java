package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class CloseChannel extends BaseProactiveCommand {

    /**
     * Consumes the deque in order, giving each item a child of root. The channel to close is
     * named by the destination of the device identities, which ProactiveCommand has already read.
     */
    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        while (!cTlvList.isEmpty()) {
            CTlv item = cTlvList.pollFirst();
            final int itemTag = item.getTagInt();

            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);

            if (itemTag == CTlvType.ALPHA_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.ALPHA_IDENTIFIER);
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
