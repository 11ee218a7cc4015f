/*
 * Lists the event download event codes, each pairing a one-byte tag with a display name. find maps
 * a raw tag byte to its constant, and BaseEvent.instantiate maps constants to handlers.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload;

public enum EventType {
	MT_CALL((byte) 0x00, "MT Call"),
	CALL_CONNECTED((byte) 0x01, "Call Connected"),
	CALL_DISCONNECTED((byte) 0x02, "Call Disconnected"),
	LOCATION_STATUS((byte) 0x03, "Location Status"),
	USER_ACTIVITY((byte) 0x04, "User Activity"),
	IDLE_SCREEN_AVAILABLE((byte) 0x05, "Idle Screen Available"),
	CARD_READER_STATUS((byte) 0x06, "Card Reader Status"),
	LANGUAGE_SELECTION((byte) 0x07, "Language Selection"),
	BROWSER_TERMINATION((byte) 0x08, "Browser Termination"),
	DATA_AVAILABLE((byte) 0x09, "Data Available"),
	CHANNEL_STATUS((byte) 0x0a, "Channel Status"),
	ACCESS_TECHNOLOGY_CHANGE((byte) 0x0b, "Access Technology Change"),
	DISPLAY_PARAMETERS_CHANGED((byte) 0x0c, "Display Parameters Changed"),
	LOCAL_CONNECTION((byte) 0x0d, "Local Connection"),
	NETWORK_SEARCH_MODE_CHANGE((byte) 0x0e, "Network Search Mode Change"),
	BROWSING_STATUS((byte) 0x0f, "Browsing Status"),
	FRAMES_INFORMATION_CHANGED((byte) 0x10, "Frames Information Changed"),
	I_WLAN_ACCESS_STATUS((byte) 0x11, "I-WLAN Access Status"),
	NETWORK_REJECTION((byte) 0x12, "Network Rejection"),
	HCI_CONNECTIVITY((byte) 0x13, "HCI Connectivity"),
	ACCESS_TECHNOLOGY_MULTIPLE_CHANGE((byte) 0x14, "Access Technology Change (multiple)"),
	CSG_CELL_SELECTION((byte) 0x15, "CSG Cell Selection"),
	CONTACTLESS_STATE_REQUEST((byte) 0x16, "Contactless State Request"),
	IMS_REGISTRATION((byte) 0x17, "IMS Registration"),
	IMS_INCOMING_DATA((byte) 0x18, "IMS Incoming Data"),
	PROFILE_CONTAINER((byte) 0x19, "Profile Container"),
	SECURED_PROFILE_CONTAINER((byte) 0x1b, "Secured Profile Container"),
	POLL_INTERVAL_NEGOTIATION((byte) 0x1c, "Poll Interval Negotiation");

	/**
	 * Tags run from 0x00 to 0x1c with 0x1a not listed, so 0x1a, like any tag above 0x1c, has no
	 * constant.
	 */
	private byte mTag;
	private String mName;

	private EventType(byte tag, String name) {
		mTag = tag;
		mName = name;
	}

	/**
	 * Linear search over values() that returns the constant whose tag equals the byte, or null
	 * when none does. Tags are unique here, so at most one constant can match.
	 */
	public static EventType find(byte tag) {
		EventType res = null;

		for (EventType type : values()) {
			if (type.getTag() == tag) {
				res = type;
				break;
			}
		}
		return res;
	}

	public byte getTag() {
		return mTag;
	}

	public String getName() {
		// Every constant here passes a name, so the fallback (MT_CALL would give "MT CALL")
		// applies only to a constant built with a null name.
		return mName != null ? mName : toString().replace("_", " ");
	}
}
