package com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.events;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.BaseEvent;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

/**
 * Event download body for location status. The deque is drained and every item becomes a child in
 * arrival order. The items may come in any order; any other tag is kept as unknown. The terminal
 * sends location information only with normal service, yet it is parsed whenever it comes.
 */
public class LocationStatus extends BaseEvent {

    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable dataRoot) {

        while (!cTlvList.isEmpty()) {
            CTlv cTlv = cTlvList.pollFirst();
            int tag = cTlv.getTagInt();

            DataValueDescriptable dataChild = new DataValueDescriptable(cTlv);
            dataRoot.addChild(dataChild);

            if (tag == CTlvType.LOCATION_STATUS.getTag()) {
                parseItem(dataChild, cTlv, CTlvType.LOCATION_STATUS);
            } else if (tag == CTlvType.LOCATION_INFORMATION.getTag()) {
                parseItem(dataChild, cTlv, CTlvType.LOCATION_INFORMATION);
            } else {
                dataChild.setUnknown(cTlv);
            }
        }
    }

}
