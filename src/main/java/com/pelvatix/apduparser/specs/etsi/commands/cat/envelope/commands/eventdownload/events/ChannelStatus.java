package com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.events;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.BaseEvent;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

/**
 * Event download body for channel status. The deque is drained and every item becomes a child in
 * arrival order. The items may come in any order; any other tag is kept as unknown.
 */
public class ChannelStatus extends BaseEvent {

    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable dataRoot) {

        while (!cTlvList.isEmpty()) {
            CTlv cTlv = cTlvList.pollFirst();
            int tag = cTlv.getTagInt();

            DataValueDescriptable dataChild = new DataValueDescriptable(cTlv);
            dataRoot.addChild(dataChild);

            if (tag == CTlvType.CHANNEL_STATUS.getTag()) {
                parseItem(dataChild, cTlv, CTlvType.CHANNEL_STATUS);
            } else if (tag == CTlvType.BEARER_DESCRIPTION.getTag()) {
                parseItem(dataChild, cTlv, CTlvType.BEARER_DESCRIPTION);
            } else if (tag == CTlvType.OTHER_ADDRESS.getTag()) {
                parseItem(dataChild, cTlv, CTlvType.OTHER_ADDRESS);
            } else {
                dataChild.setUnknown(cTlv);
            }
        }
    }

}
