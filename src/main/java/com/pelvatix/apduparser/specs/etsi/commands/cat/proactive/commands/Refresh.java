/*
 * Drains the given deque of COMPREHENSION-TLV items from the front and adds one child node per
 * item under root, in input order. A node is decoded through the inherited parseItem when its tag
 * equals one of seven CTlvType tags; any other tag leaves the node to setUnknown. An empty deque
 * adds nothing.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class Refresh extends BaseProactiveCommand{

    @Override
    public void parse(Deque<CTlv> cTlvList, final DataValueDescriptable root) {
        while (!cTlvList.isEmpty()) {
            CTlv item = cTlvList.pollFirst();
            // Tags are compared as ints against each CTlvType's getTag in a fixed chain, and the
            // first equal entry wins, so two types sharing a tag would resolve to the earlier
            // branch.
            int itemTag = item.getTagInt();

            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            // The child is added before decoding, so it stays in the tree whichever branch runs.
            root.addChild(itemRoot);

            if(itemTag == CTlvType.FILE_LIST.getTag()) {
                parseItem(itemRoot, item, CTlvType.FILE_LIST);
            }
            else if(itemTag == CTlvType.AID.getTag()) {
                parseItem(itemRoot, item, CTlvType.AID);
            }
            else if(itemTag == CTlvType.ALPHA_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.ALPHA_IDENTIFIER);
            }
            else if(itemTag == CTlvType.ICON_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.ICON_IDENTIFIER);
            }
            else if(itemTag == CTlvType.TEXT_ATTRIBUTE.getTag()) {
                parseItem(itemRoot, item, CTlvType.TEXT_ATTRIBUTE);
            }
            else if(itemTag == CTlvType.FRAME_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.FRAME_IDENTIFIER);
            }
            else if(itemTag == CTlvType.REFRESH_ENFORCEMENT_POLICY.getTag()) {
                parseItem(itemRoot, item, CTlvType.REFRESH_ENFORCEMENT_POLICY);
            }
            else {
                itemRoot.setUnknown(item);
            }
        }
    }
}
