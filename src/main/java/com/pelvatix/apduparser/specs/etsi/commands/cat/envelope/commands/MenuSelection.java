/*
 * Parses a menu selection envelope: after the base class reads device identities, item identifier
 * and help request items become typed objects, and any other tag is shown as unknown. There is no
 * parseOutput override, so the base class shows each response item as unknown.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.BaseEnvelopeCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class MenuSelection extends BaseEnvelopeCommand {
    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        super.parse(cTlvList, root);
        while (!cTlvList.isEmpty()) {
            CTlv item = cTlvList.pollFirst();
            final int itemTag = item.getTagInt();
            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);
            // Items may come in any order, and a repeated tag is parsed again each time.
            if (itemTag == CTlvType.ITEM_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.ITEM_IDENTIFIER);
            } else if (itemTag == CTlvType.HELP_REQUEST.getTag()) {
                parseItem(itemRoot, item, CTlvType.HELP_REQUEST);
            } else {
                itemRoot.setUnknown(item);
            }
        }
    }
}
