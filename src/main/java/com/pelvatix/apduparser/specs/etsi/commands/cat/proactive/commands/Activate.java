/*
 * Decodes the items of an Activate proactive command body into child nodes of the given root.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class Activate extends BaseProactiveCommand {

    /**
     * Drains the deque in input order. Only the activate descriptor is decoded; every other item
     * is attached and marked unknown.
     */
    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        // An empty deque adds no child.
        while (!cTlvList.isEmpty()) {
            CTlv item = cTlvList.pollFirst();
            final int itemTag = item.getTagInt();

            // The node is attached before the tag check, so an unrecognised item still appears in
            // the tree at its arrival position.
            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);

            if (itemTag == CTlvType.ACTIVATE_DESCRIPTOR.getTag()) {
                parseItem(itemRoot, item, CTlvType.ACTIVATE_DESCRIPTOR);
            } else {
                // An unknown item does not stop the loop; later items are still read.
                itemRoot.setUnknown(item);
            }
        }
    }

}
