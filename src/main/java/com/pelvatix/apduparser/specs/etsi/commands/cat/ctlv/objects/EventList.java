/*
 * Stores the whole value and looks up each byte as an event type. Known types are kept in byte
 * order for the getters.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.EventType;

import java.util.ArrayList;
import java.util.List;

/**
 * ETSI TS 102 223
 * 8.19 Event list
 * <p/>
 * Each value byte is an event identifier; known events are collected in order.
 */

public class EventList extends BaseCTlv {
	/**
	 * parse appends entries here and nothing in the class clears them.
	 */
	private List<EventType> mEventList = new ArrayList<>();

	@Override
	public void parse(byte[] rawData, int valueFrom, int valueTo,
			DataValueDescriptable descriptableData) {
		descriptableData
				.setDescription(
						"Event list",
						"A list of events, of variable length, each event type shall not appear more than once within the list");

		int valueLength = valueTo - valueFrom;
		if (valueLength > 0) {
			descriptableData.setValue(rawData, valueFrom, valueTo);
			// Unknown bytes are skipped, and a repeated byte is added each time it appears.
			for (byte eventId : descriptableData.value()) {
				EventType eventType = EventType.find(eventId);
				if (eventType != null) {
					mEventList.add(eventType);
					descriptableData.addValueDescription(eventType.getName());
				}
			}
		}
	}

	public List<EventType> getEventList() {
		return mEventList;
	}

	/**
	 * Returns the first known event, or null when none was found.
	 */
	public EventType getEvent() {
		return mEventList.size() > 0 ? mEventList.get(0) : null;
	}
}
