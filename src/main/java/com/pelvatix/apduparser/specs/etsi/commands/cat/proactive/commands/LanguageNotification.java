/*
 * Drains the comprehension TLV deque into child nodes of root in order. Only the language tag is
 * decoded through parseItem, and every other tag is marked unknown.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class LanguageNotification extends BaseProactiveCommand {

    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        while (!cTlvList.isEmpty()) {
            CTlv item = cTlvList.pollFirst();
            final int itemTag = item.getTagInt();

            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);

            // A repeated language item is not rejected; each occurrence becomes its own decoded
            // child.
            if (itemTag == CTlvType.LANGUAGE.getTag()) {
                parseItem(itemRoot, item, CTlvType.LANGUAGE);
            } else {
                itemRoot.setUnknown(item);
            }
        }
    }

}
