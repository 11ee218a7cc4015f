/*
 * Walks the comprehension TLVs of a command body in order and turns each one into a child node of
 * the given root. Six recognized tags are labelled through the inherited parseItem, and any other
 * tag is marked unknown.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class GetInput extends BaseProactiveCommand {

    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        // Drains the deque from the front, so the caller's deque is empty afterwards and the
        // children keep the input order. An empty deque adds nothing.
        while (!cTlvList.isEmpty()) {
            CTlv item = cTlvList.pollFirst();
            final int itemTag = item.getTagInt();

            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            // The child is attached before its tag is checked, so unrecognized items still appear
            // in the tree.
            root.addChild(itemRoot);

            if (itemTag == CTlvType.TEXT_STRING.getTag()) {
                parseItem(itemRoot, item, CTlvType.TEXT_STRING);
            } else if (itemTag == CTlvType.RESPONSE_LENGTH.getTag()) {
                parseItem(itemRoot, item, CTlvType.RESPONSE_LENGTH);
            } else if (itemTag == CTlvType.DEFAULT_TEXT.getTag()) {
                parseItem(itemRoot, item, CTlvType.DEFAULT_TEXT);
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
