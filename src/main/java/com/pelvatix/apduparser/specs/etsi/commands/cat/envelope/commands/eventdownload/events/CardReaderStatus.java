package com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.events;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.BaseEvent;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

/**
 * Event download body for card reader status. The deque is drained, every item becomes a child in
 * arrival order, and any item other than the card reader status is kept as unknown.
 */
public class CardReaderStatus extends BaseEvent {

    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable dataRoot) {

        while (!cTlvList.isEmpty()) {
            CTlv cTlv = cTlvList.pollFirst();
            int tag = cTlv.getTagInt();

            DataValueDescriptable dataChild = new DataValueDescriptable(cTlv);
            dataRoot.addChild(dataChild);

            if (tag == CTlvType.CARD_READER_STATUS.getTag()) {
                parseItem(dataChild, cTlv, CTlvType.CARD_READER_STATUS);
            } else {
                dataChild.setUnknown(cTlv);
            }
        }
    }

}
