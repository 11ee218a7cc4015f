/*
 * Maps each one-byte command type code to a constant carrying a readable name. The constructor
 * stores both values, getTag and getName read them back, and find turns a raw code into its
 * constant by comparing it with every constant's code.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive;

/**
 * Type of command codes of TS 102 223 clause 9.4. find returns null for a code that has no constant.
 */
public enum ProactiveType {
	/**
	 * Every code here is below 0x80, so the byte cast keeps its value positive and equal to the
	 * unsigned code.
	 */
	REFRESH((byte) 0x01, "Refresh"),
	MORE_TIME((byte) 0x02, "More Time"),
	POLL_INTERVAL((byte) 0x03, "Poll Interval"),
	POLLING_OFF((byte) 0x04, "Polling Off"),
	SET_UP_EVENT_LIST((byte) 0x05, "Set Up Event List"),
	SET_UP_CALL((byte) 0x10, "Set Up Call"),
	SEND_SHORT_MESSAGE((byte) 0x13, "Send Short Message"),
	SEND_DTMF((byte) 0x14, "Send DTMF"),
	LAUNCH_BROWSER((byte) 0x15, "Launch Browser"),
	PLAY_TONE((byte) 0x20, "Play Tone"),
	DISPLAY_TEXT((byte) 0x21, "Display Text"),
	GET_INKEY((byte) 0x22, "Get Inkey"),
	GET_INPUT((byte) 0x23, "Get Input"),
	SELECT_ITEM((byte) 0x24, "Select Item"),
	SET_UP_MENU((byte) 0x25, "Set Up Menu"),
	PROVIDE_LOCAL_INFORMATION((byte) 0x26, "Provide Local Information"),
	TIMER_MANAGEMENT((byte) 0x27, "Timer Management"),
	SET_UP_IDLE_MODE_TEXT((byte) 0x28, "Set Up Idle Mode Text"),
	PERFORM_CARD_APDU((byte) 0x30, "Perform Card APDU"),
	POWER_ON_CARD((byte) 0x31, "Power On Card"),
	POWER_OFF_CARD((byte) 0x32, "Power Off Card"),
	GET_READER_STATUS((byte) 0x33, "Get Reader Status"),
	RUN_AT_COMMAND((byte) 0x34, "Run AT Command"),
	LANGUAGE_NOTIFICATION((byte) 0x35, "Language Notification"),
	OPEN_CHANNEL((byte) 0x40, "Open Channel"),
	CLOSE_CHANNEL((byte) 0x41, "Close Channel"),
	RECEIVE_DATA((byte) 0x42, "Receive Data"),
	SEND_DATA((byte) 0x43, "Send Data"),
	GET_CHANNEL_STATUS((byte) 0x44, "Get Channel Status"),
	SERVICE_SEARCH((byte) 0x45, "Service Search"),
	GET_SERVICE_INFORMATION((byte) 0x46, "Get Service Information"),
	DECLARE_SERVICE((byte) 0x47, "Declare Service"),
	SET_FRAMES((byte) 0x50, "Set Frames"),
	GET_FRAMES_STATUS((byte) 0x51, "Get Frames Status"),
	RETRIEVE_MULTIMEDIA_MESSAGE((byte) 0x60, "Retrieve Multimedia Message"),
	SUBMIT_MULTIMEDIA_MESSAGE((byte) 0x61, "Submit Multimedia Message"),
	DISPLAY_MULTIMEDIA_MESSAGE((byte) 0x62, "Display Multimedia Message"),
	ACTIVATE((byte) 0x70, "Activate"),
	CONTACTLESS_STATE_CHANGED((byte) 0x71, "Contactless State Changed"),
	COMMAND_CONTAINER((byte) 0x72, "Command Container"),
	ENCAPSULATED_SESSION_CONTROL((byte) 0x73, "Encapsulated Session Control");

	/**
	 * Set only by the constructor and read through the getters.
	 */
	private byte mTag;
	private String mName;

	private ProactiveType(byte tag, String name) {
		mTag = tag;
		mName = name;
	}

	/**
	 * Linear search over all constants. It returns null for any code not listed.
	 */
	public static ProactiveType find(byte tag) {
		// Stays null when no code matches, e.g. find((byte) 0x06) returns null because no constant
		// uses 0x06.
		ProactiveType res = null;

		// values() returns the constants in declaration order, so the search walks them from 0x01
		// up to 0x73.
		for (ProactiveType type : values()) {
			if (type.getTag() == tag) {
				res = type;
				// Codes are all distinct, so the first match is the only one; find((byte) 0x21)
				// stops at the eleventh constant, DISPLAY_TEXT.
				break;
			}
		}
		return res;
	}

	public byte getTag() {
		return mTag;
	}

	public String getName() {
		return mName;
	}
}
