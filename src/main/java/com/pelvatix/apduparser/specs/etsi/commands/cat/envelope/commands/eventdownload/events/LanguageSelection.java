package com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.events;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.BaseEvent;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

/**
 * Event download body for language selection. The deque is drained, every item becomes a child in
 * arrival order, and any item other than the language is kept as unknown.
 */
public class LanguageSelection extends BaseEvent {

    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable dataRoot) {

        while (!cTlvList.isEmpty()) {
            CTlv cTlv = cTlvList.pollFirst();
            int tag = cTlv.getTagInt();

            DataValueDescriptable dataChild = new DataValueDescriptable(cTlv);
            dataRoot.addChild(dataChild);

            if (tag == CTlvType.LANGUAGE.getTag()) {
                parseItem(dataChild, cTlv, CTlvType.LANGUAGE);
            } else {
                dataChild.setUnknown(cTlv);
            }
        }
    }

}
