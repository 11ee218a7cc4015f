/*
 * Parses an event download envelope, where the event list comes before the device identities.
 * Items before the event list are marked as errors, the base class then reads device identities,
 * and the event type picks an event object that parses the rest. With no event object, the
 * remaining items are shown as unknown. The event object kept from parse also handles the
 * response, so parse must run first on this instance; otherwise the base handling shows every
 * response item as unknown.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.EventList;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.BaseEnvelopeCommand;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.BaseEvent;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.EventType;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class EventDownload extends BaseEnvelopeCommand {
    private EventType mEventType;
    private BaseEvent mEvent;

    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        while (!cTlvList.isEmpty()) {
            CTlv item = cTlvList.pollFirst();
            final int itemTag = item.getTagInt();
            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);
            // Only the first event list is read; the break leaves later items for the device
            // identities and event steps.
            if (itemTag == CTlvType.EVENT_LIST.getTag()) {
                EventList eventList = (EventList) parseItem(itemRoot, item, CTlvType.EVENT_LIST);
                mEventType = eventList.getEvent();
                break;
            } else {
                itemRoot.setError(item);
            }
        }
        super.parse(cTlvList, root);
        mEvent = BaseEvent.instantiate(mEventType);
        if (mEvent != null) {
            mEvent.parse(cTlvList, root);
        } else {
            while (!cTlvList.isEmpty()) {
                CTlv item = cTlvList.pollFirst();
                DataValueDescriptable itemRoot = new DataValueDescriptable(item);
                itemRoot.setUnknown(item);
                root.addChild(itemRoot);
            }
        }
    }

    @Override
    public void parseOutput(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        if (mEvent != null) {
            mEvent.parseOutput(cTlvList, root);
        } else {
            super.parseOutput(cTlvList, root);
        }
    }
}
