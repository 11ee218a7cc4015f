package com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.events;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.BaseEvent;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

/**
 * Event download body for data available. The deque is drained and every item becomes a child in
 * arrival order. The items may come in any order; any other tag is kept as unknown.
 */
public class DataAvailable extends BaseEvent {

    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable dataRoot) {

        while (!cTlvList.isEmpty()) {
            CTlv cTlv = cTlvList.pollFirst();
            int tag = cTlv.getTagInt();

            DataValueDescriptable dataChild = new DataValueDescriptable(cTlv);
            dataRoot.addChild(dataChild);

            if (tag == CTlvType.CHANNEL_STATUS.getTag()) {
                parseItem(dataChild, cTlv, CTlvType.CHANNEL_STATUS);
            } else if (tag == CTlvType.CHANNEL_DATA_LENGTH.getTag()) {
                parseItem(dataChild, cTlv, CTlvType.CHANNEL_DATA_LENGTH);
            } else {
                dataChild.setUnknown(cTlv);
            }
        }
    }

}
