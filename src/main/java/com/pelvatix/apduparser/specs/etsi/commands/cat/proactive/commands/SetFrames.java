/*
 * Turns a deque of COMPREHENSION-TLV items into child nodes of root. Frame identifier and frame
 * layout items are decoded through the inherited parseItem, and other tags go to setUnknown. A
 * flag local to each parse call tracks whether a frame identifier has been seen, so the
 * relabelling rule starts over on every call.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;
import com.pelvatix.apduparser.utils.Utils;

import java.util.Deque;

public class SetFrames extends BaseProactiveCommand {
    private static final String DESC_DEFAULT = "%s (default)";

    @Override
    public void parse(Deque<CTlv> cTlvList, final DataValueDescriptable root) {
        boolean frameIdentifierPresent = false;
        while (!cTlvList.isEmpty()) {
            CTlv item = cTlvList.pollFirst();
            int itemTag = item.getTagInt();

            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);

            if(itemTag == CTlvType.FRAME_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.FRAME_IDENTIFIER);
                // A frame identifier after the first one names the default frame
                if(frameIdentifierPresent) {
                    // Applied after parseItem, so with identifiers A, B and C only B and C get the
                    // suffix; for example, a description X becomes "X (default)".
                    itemRoot.setDescription(Utils.usFormat(DESC_DEFAULT, itemRoot.description()));
                }
                frameIdentifierPresent = true;
            }
            else if(itemTag == CTlvType.FRAME_LAYOUT.getTag()) {
                parseItem(itemRoot, item, CTlvType.FRAME_LAYOUT);
            }
            else {
                itemRoot.setUnknown(item);
            }
        }
    }
}
