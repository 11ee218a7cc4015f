/*
 * Decodes the objects of a Display Text proactive command body into child nodes of a given root.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class DisplayText extends BaseProactiveCommand {

    /**
     * Drains the deque in input order, one child of root per item; the six tags below are decoded
     * and any other tag is kept as unknown.
     */
    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        // An empty deque leaves root unchanged; otherwise the loop runs until every item has been
        // polled.
        while (!cTlvList.isEmpty()) {
            CTlv item = cTlvList.pollFirst();
            final int itemTag = item.getTagInt();

            // Attaching the node first means every item shows up in the tree, decoded or not, in
            // the order it arrived.
            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);

            // Tags are compared one after another; a repeated tag, such as two text strings,
            // yields two decoded children because nothing counts them.
            if (itemTag == CTlvType.TEXT_STRING.getTag()) {
                parseItem(itemRoot, item, CTlvType.TEXT_STRING);
            } else if (itemTag == CTlvType.ICON_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.ICON_IDENTIFIER);
            } else if (itemTag == CTlvType.IMMEDIATE_RESPONSE.getTag()) {
                parseItem(itemRoot, item, CTlvType.IMMEDIATE_RESPONSE);
            } else if (itemTag == CTlvType.DURATION.getTag()) {
                parseItem(itemRoot, item, CTlvType.DURATION);
            } else if (itemTag == CTlvType.TEXT_ATTRIBUTE.getTag()) {
                parseItem(itemRoot, item, CTlvType.TEXT_ATTRIBUTE);
            } else if (itemTag == CTlvType.FRAME_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.FRAME_IDENTIFIER);
            } else {
                // Marking the item unknown keeps it visible without ending the loop.
                itemRoot.setUnknown(item);
            }
        }
    }

}
