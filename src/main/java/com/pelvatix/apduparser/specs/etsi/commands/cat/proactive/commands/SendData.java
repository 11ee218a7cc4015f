/*
 * Decodes the items of a deque of COMPREHENSION-TLV objects into child nodes of root, one per item
 * in input order. The inherited parseItem handles five known CTlvType tags, and setUnknown handles
 * the rest.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class SendData extends BaseProactiveCommand{

    @Override
    public void parse(Deque<CTlv> cTlvList, final DataValueDescriptable root) {
        while (!cTlvList.isEmpty()) {
            // Removing from the front drains the deque, so the caller cannot reuse it after parse,
            // and an empty deque leaves root without new children.
            CTlv item = cTlvList.pollFirst();
            int itemTag = item.getTagInt();

            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);

            if(itemTag == CTlvType.ALPHA_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.ALPHA_IDENTIFIER);
            }
            else if(itemTag == CTlvType.ICON_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.ICON_IDENTIFIER);
            }
            else if(itemTag == CTlvType.CHANNEL_DATA.getTag()) {
                // Each channel data item is decoded separately, so several of them become several
                // sibling nodes.
                parseItem(itemRoot, item, CTlvType.CHANNEL_DATA);
            }
            else if(itemTag == CTlvType.TEXT_ATTRIBUTE.getTag()) {
                parseItem(itemRoot, item, CTlvType.TEXT_ATTRIBUTE);
            }
            else if(itemTag == CTlvType.FRAME_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.FRAME_IDENTIFIER);
            }
            else {
                itemRoot.setUnknown(item);
            }
        }
    }
}
