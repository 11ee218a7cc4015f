/*
 * Empties a deque of COMPREHENSION-TLV items from the front and adds a child node under root for
 * each. A node is decoded with the inherited parseItem when its tag equals one of six CTlvType
 * tags, or through setUnknown when none match.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class ServiceSearch extends BaseProactiveCommand{

    @Override
    public void parse(Deque<CTlv> cTlvList, final DataValueDescriptable root) {
        while (!cTlvList.isEmpty()) {

            CTlv item = cTlvList.pollFirst();
            int itemTag = item.getTagInt();

            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            // Added before the tag chain, so children mirror input order and unknown items are
            // kept rather than dropped.
            root.addChild(itemRoot);

            // The branches are tested in order and the first tag match decides the type;
            // duplicates of a tag each get their own node.
            if (itemTag == CTlvType.ALPHA_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.ALPHA_IDENTIFIER);
            } else if (itemTag == CTlvType.ICON_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.ICON_IDENTIFIER);
            } else if (itemTag == CTlvType.SERVICE_SEARCH.getTag()) {
                parseItem(itemRoot, item, CTlvType.SERVICE_SEARCH);
            } else if (itemTag == CTlvType.DEVICE_FILTER.getTag()) {
                parseItem(itemRoot, item, CTlvType.DEVICE_FILTER);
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
