/*
 * Decodes the value of a CAT Command details object: up to three bytes, read as command number,
 * type of command and command qualifier, each added as a child of the given root node. The type
 * byte is turned into a ProactiveType and kept in a field, so callers can read it after parse. The
 * same type is handed to the nested QualifierItem. QualifierItem picks a description table by that
 * type: an exact byte-to-text map, a list of bit mask entries, or, for channel commands, one bit
 * mask list per bearer mode, each shown as its own child node. The tables are static and are
 * filled once when the class is initialised.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.ProactiveType;
import com.pelvatix.apduparser.utils.Utils;
import com.pelvatix.apduparser.utils.Utils.BitMaskValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDetails extends BaseCTlv {

	/**
	 * Set only by parse when the value holds at least two bytes. It stays null before that, and a
	 * later parse of a shorter value leaves the earlier type in place. It is also null whenever
	 * ProactiveType.find returns null for the type byte.
	 */
	private ProactiveType mProactiveType;

	@Override
	public void parse(final byte[] data, final int start, final int end, final DataValueDescriptable root) {

		root.setDescription("Command details");

		// Number of value bytes between start (inclusive) and end (exclusive). Each field below is
		// read only if the value reaches that far, and bytes past the third are ignored. For
		// example, a two-byte value yields the number and type children but no qualifier child.
		final int valueLen = end - start;

		if (valueLen > 0) {
			final DataValueDescriptable item = new DataValueDescriptable("Command number");
			item.setValue(data, start, start + 1);

			final int commandNumber = Utils.byteToUnsigned(item.value()[0]);

			final int minNumber = 1;
			final int maxNumber = 254;

			// Only numbers from 1 to 254 get their decimal form as a description. Any other byte,
			// such as 0, is still added as a child but carries only its bare value.
			if (minNumber <= commandNumber && commandNumber <= maxNumber) {
				item.addValueDescription(String.valueOf(commandNumber));
			}
			root.addChild(item);
		}

		if (valueLen > 1) {
			final DataValueDescriptable item = new DataValueDescriptable("Type of command", "The Type of Command specifies"
					+ " the required interpretation of the data objects which follow,"
					+ " and the required terminal procedure");
			item.setValue(data, start + 1, start + 2);
			// When find returns null, the type node keeps only its raw byte. The QualifierItem
			// built later then stores the qualifier without any meaning.
			mProactiveType = ProactiveType.find(item.value()[0]);

			if (mProactiveType != null) {
				item.addValueDescription(mProactiveType.getName());
			}
			root.addChild(item);
		}

		if (valueLen > 2) {
			final DataValueDescriptable item = new DataValueDescriptable("Command Qualifier", "Qualifiers specific to the command");
			// This block runs only when valueLen is above 2, which means the type block above also
			// ran. So mProactiveType here always comes from this same value, not from an earlier
			// parse.
			final QualifierItem qdi = new QualifierItem(mProactiveType);
			qdi.parse(data, start + 2, start + 3, item);
			root.addChild(item);
		}
	}

	/**
	 * Returns the type found by the latest parse that saw a type byte, or null; see the field for
	 * when it changes.
	 */
	public ProactiveType getProactiveCommandType() {
		return mProactiveType;
	}

	/**
	 * Describes the single command qualifier byte according to the command type given at
	 * construction, since the same byte means different things for different commands.
	 */
	static class QualifierItem implements IDataParsable {

		/**
		 * Bearer or server modes under which channel command qualifiers are read. parse tries all
		 * four and adds a child only for the modes that have a table for the current command.
		 */
		enum Mode {
			CS_AND_PACKET_DATA_SERVICE,
			PACKET_DATA_SERVICE,
			UICC_SERVER_MODE,
			TERMINAL_SERVER_MODE
		}

		/**
		 * May be null; parse checks it before any table lookup.
		 */
		ProactiveType commandType;

		QualifierItem(final ProactiveType commandType) {
			this.commandType = commandType;
		}

		@Override
		public void parse(final byte[] data, final int start, final int end, final DataValueDescriptable root) {

			// The raw qualifier bytes are stored first, so they are shown even when no description
			// is found or the type is unknown.
			root.setValue(data, start, end);

			// Unknown command type: no qualifier meaning can be given
			if (commandType == null) {
				// This return also keeps null out of the switch statements in the lookup methods,
				// because switching on a null enum throws NullPointerException.
				return;
			}

			// Only the first byte of the range is read; CommandDetails passes a one-byte range.
			final byte qualifier = data[start];

			Map<Byte, String> contentMap;
			List<BitMaskValue> compositeContent;

			// Lookups run in a fixed order: exact-value map, then bit mask list, then per-mode
			// lists. The first two methods cover disjoint sets of types, so at most one of them
			// matches. The byte is auto-boxed to Byte, which matches the map keys put with (byte)
			// casts. A byte with no entry adds nothing: for REFRESH, 0x04 gives "UICC Reset" while
			// 0x0A gives no text.
			if ((contentMap = getSimpleContent(commandType)) != null) {
				final String content = contentMap.get(qualifier);
				if (content != null) {
					root.addValueDescription(content);
				}
			} else if ((compositeContent = getCompositeContent(commandType)) != null) {
				// Describes the qualifier directly on the root, adding one text per matching bit
				// mask entry, so one byte can receive several texts.
				describeItem(root, compositeContent, qualifier);
			} else {
				// Types with neither a map nor a list reach here. OPEN_CHANNEL gets two children,
				// CS/packet data and terminal server mode. CLOSE_CHANNEL gets packet data service
				// and UICC server mode. Each child reads the same qualifier byte through its own
				// table. Any other type gets no child and keeps just the raw byte.
				if ((compositeContent = getContentWithMode(commandType, Mode.CS_AND_PACKET_DATA_SERVICE)) != null) {
					final DataValueDescriptable item = new DataValueDescriptable("CS, PDS, local and default bearer",
							"CS, packet data service, local and default (network) bearer");
					describeItem(item, compositeContent, qualifier);
					root.addChild(item);
				}
				if ((compositeContent = getContentWithMode(commandType, Mode.PACKET_DATA_SERVICE)) != null) {
					final DataValueDescriptable item = new DataValueDescriptable("Packet data service");
					describeItem(item, compositeContent, qualifier);
					root.addChild(item);
				}
				if ((compositeContent = getContentWithMode(commandType, Mode.UICC_SERVER_MODE)) != null) {
					final DataValueDescriptable item = new DataValueDescriptable("UICC Server Mode");
					describeItem(item, compositeContent, qualifier);
					root.addChild(item);
				}
				if ((compositeContent = getContentWithMode(commandType, Mode.TERMINAL_SERVER_MODE)) != null) {
					final DataValueDescriptable item = new DataValueDescriptable("Terminal server mode");
					describeItem(item, compositeContent, qualifier);
					root.addChild(item);
				}
			}
		}

		/**
		 * Static description tables shared by every QualifierItem; they are filled in the static
		 * block below and only read afterwards in this class. Maps give text for one exact
		 * qualifier byte, while lists hold bit mask entries.
		 */
		private static final Map<Byte, String> refreshContent = new HashMap<Byte, String>();
		private static final Map<Byte, String> setUpCallContent = new HashMap<Byte, String>();
		private static final List<BitMaskValue> sendShortMessageContent = new ArrayList<BitMaskValue>();
		private static final List<BitMaskValue> playToneContent = new ArrayList<BitMaskValue>();
		private static final List<BitMaskValue> displayTextContent = new ArrayList<BitMaskValue>();
		private static final List<BitMaskValue> getInkeyContent = new ArrayList<BitMaskValue>();
		private static final List<BitMaskValue> getInputContent = new ArrayList<BitMaskValue>();
		private static final List<BitMaskValue> selectItemContent = new ArrayList<BitMaskValue>();
		private static final List<BitMaskValue> setUpMenuContent = new ArrayList<BitMaskValue>();
		private static final Map<Byte, String> provideLocalInformationContent = new HashMap<Byte, String>();
		private static final Map<Byte, String> getReaderStatusContent = new HashMap<Byte, String>();
		private static final List<BitMaskValue> timerManagementContent = new ArrayList<BitMaskValue>();
		private static final List<BitMaskValue> languageNotificationContent = new ArrayList<BitMaskValue>();
		private static final Map<Byte, String> launchBrowserContent = new HashMap<Byte, String>();
		private static final List<BitMaskValue> openChannelCsAndPdsContent = new ArrayList<BitMaskValue>();
		private static final List<BitMaskValue> openChannelTerminalServerModeContent = new ArrayList<BitMaskValue>();
		private static final List<BitMaskValue> closeChannelPacketDataServiceContent = new ArrayList<BitMaskValue>();
		private static final List<BitMaskValue> closeChannelUiccServerModeContent = new ArrayList<BitMaskValue>();
		private static final List<BitMaskValue> sendDataContent = new ArrayList<BitMaskValue>();
		private static final List<BitMaskValue> declareServiceContent = new ArrayList<BitMaskValue>();
		private static final Map<Byte, String> setFramesContent = new HashMap<Byte, String>();
		private static final List<BitMaskValue> displayMultimediaMessageContent = new ArrayList<BitMaskValue>();
		private static final Map<Byte, String> encapsulatedSessionControlContent = new HashMap<Byte, String>();


		static {
			// Runs once at class initialisation, before any parse can read the tables.
			refreshContent.put((byte) 0, "NAA Initialization and Full File Change Notification");
			refreshContent.put((byte) 1, "File Change Notification");
			refreshContent.put((byte) 2, "NAA Initialization and File Change Notification");
			refreshContent.put((byte) 3, "NAA Initialization");
			refreshContent.put((byte) 4, "UICC Reset");
			refreshContent.put((byte) 5, "NAA Application Reset, only applicable for a 3G platform");
			refreshContent.put((byte) 6, "NAA Session Reset, only applicable for a 3G platform");
			refreshContent.put((byte) 7, "Reserved by 3GPP ('Steering of Roaming' REFRESH support)");
			refreshContent.put((byte) 8, "Reserved by 3GPP (Steering of Roaming for I-WLAN)");
			refreshContent.put((byte) 0x09, "eUICC Profile State Change");

			setUpCallContent.put((byte) 0, "Set up call, but only if not currently busy on another call");
			setUpCallContent.put((byte) 1, "Set up call, but only if not currently busy on another call, with redial");
			setUpCallContent.put((byte) 2, "Set up call, putting all other calls (if any) on hold");
			setUpCallContent.put((byte) 3, "Set up call, putting all other calls (if any) on hold, with redial");
			setUpCallContent.put((byte) 4, "Set up call, disconnecting all other calls (if any)");
			setUpCallContent.put((byte) 5, "Set up call, disconnecting all other calls (if any), with redial");

			// Each bit mask entry holds a mask, a value and a text. Here both entries share mask
			// 0x01 for the cleared and the set state. describeItem keeps the text of every entry
			// whose check accepts the qualifier.
			sendShortMessageContent.add(new BitMaskValue(0x01, 0, "Packing not required"));
			sendShortMessageContent.add(new BitMaskValue(0x01, 1, "SMS packing by the terminal required"));

			playToneContent.add(new BitMaskValue(0x01, 0, "Use of vibrate alert is up to the terminal"));
			playToneContent.add(new BitMaskValue(0x01, 1, "Vibrate alert, if available, with the tone"));

			displayTextContent.add(new BitMaskValue(0x01, 0, "Normal priority"));
			displayTextContent.add(new BitMaskValue(0x01, 1, "High priority"));
			displayTextContent.add(new BitMaskValue(0x80, 0, "Clear message after a delay"));
			displayTextContent.add(new BitMaskValue(0x80, 0x80, "Wait for user to clear message"));

			getInkeyContent.add(new BitMaskValue(0x01, 0, "Digits (0 to 9, *, # and +) only"));
			getInkeyContent.add(new BitMaskValue(0x01, 1, "Alphabet set"));
			getInkeyContent.add(new BitMaskValue(0x02, 0, "SMS default alphabet"));
			getInkeyContent.add(new BitMaskValue(0x02, 0x02, "UCS2 alphabet"));
			getInkeyContent.add(new BitMaskValue(0x04, 0, "Character sets defined above are enabled"));
			getInkeyContent.add(new BitMaskValue(0x04, 0x04, "Character sets defined above are disabled and the 'Yes/No' response is requested"));
			getInkeyContent.add(new BitMaskValue(0x08, 0, "User response shall be displayed."
					+ " The terminal may allow alteration and/or confirmation"));
			getInkeyContent.add(new BitMaskValue(0x08, 0x08, "Immediate digit response (0 to 9, * and #) is requested"));
			getInkeyContent.add(new BitMaskValue(0x80, 0, "No help information available"));
			getInkeyContent.add(new BitMaskValue(0x80, 0x80, "Help information available"));

			getInputContent.add(new BitMaskValue(0x01, 0, "Digits (0 to 9, *, # and +) only"));
			getInputContent.add(new BitMaskValue(0x01, 1, "Alphabet set"));
			getInputContent.add(new BitMaskValue(0x02, 0, "SMS default alphabet"));
			getInputContent.add(new BitMaskValue(0x02, 0x02, "UCS2 alphabet"));
			getInputContent.add(new BitMaskValue(0x04, 0, "Terminal may echo user input on the display"));
			getInputContent.add(new BitMaskValue(0x04, 0x04, "User input shall not be revealed in any way"));
			getInputContent.add(new BitMaskValue(0x08, 0, "User input to be in unpacked format"));
			getInputContent.add(new BitMaskValue(0x08, 0x08, "User input to be in SMS packed format"));
			getInputContent.add(new BitMaskValue(0x80, 0, "No help information available"));
			getInputContent.add(new BitMaskValue(0x80, 0x80, "Help information available"));

			selectItemContent.add(new BitMaskValue(0x01, 0, "Presentation type is not specified"));
			selectItemContent.add(new BitMaskValue(0x01, 1, "Presentation type is specified"));
			selectItemContent.add(new BitMaskValue(0x02, 0, "Presentation as a choice of data values (if specified above)"));
			selectItemContent.add(new BitMaskValue(0x02, 0x02, "Presentation as a choice of navigation options (if specified above)"));
			selectItemContent.add(new BitMaskValue(0x04, 0, "No selection preference"));
			selectItemContent.add(new BitMaskValue(0x04, 0x04, "Selection using soft key preferred"));
			selectItemContent.add(new BitMaskValue(0x80, 0, "No help information available"));
			selectItemContent.add(new BitMaskValue(0x80, 0x80, "Help information available"));

			setUpMenuContent.add(new BitMaskValue(0x01, 0, "No selection preference"));
			setUpMenuContent.add(new BitMaskValue(0x01, 1, "Selection using soft key preferred"));
			setUpMenuContent.add(new BitMaskValue(0x80, 0, "No help information available"));
			setUpMenuContent.add(new BitMaskValue(0x80, 0x80, "Help information available"));

			provideLocalInformationContent.put((byte) 0x00, "Location Information according to current NAA");
			provideLocalInformationContent.put((byte) 0x01, "IMEI of the terminal");
			provideLocalInformationContent.put((byte) 0x02, "Network Measurement results according to current NAA");
			provideLocalInformationContent.put((byte) 0x03, "Date, time and time zone");
			provideLocalInformationContent.put((byte) 0x04, "Language setting");
			provideLocalInformationContent.put((byte) 0x05, "Reserved for GSM");
			provideLocalInformationContent.put((byte) 0x06, "Access Technology (single access technology)");
			provideLocalInformationContent.put((byte) 0x07, "ESN of the terminal");
			provideLocalInformationContent.put((byte) 0x08, "IMEISV of the terminal");
			provideLocalInformationContent.put((byte) 0x09, "Search Mode");
			provideLocalInformationContent.put((byte) 0x0A, "Charge State of the Battery (if class 'g' is supported)");
			provideLocalInformationContent.put((byte) 0x0B, "MEID of the terminal");
			provideLocalInformationContent.put((byte) 0x0C, "Reserved for 3GPP (current WSID)");

			provideLocalInformationContent.put((byte) 0x0d, "Broadcast Network information according to current Broadcast Network Technology used");
			provideLocalInformationContent.put((byte) 0x0e, "Multiple Access Technologies");
			provideLocalInformationContent.put((byte) 0x0f, "Location Information for multiple access technologies;");
			provideLocalInformationContent.put((byte) 0x10, "Network Measurement results for multiple access technologies");

			provideLocalInformationContent.put((byte) 0x11, "Supported Radio Access Technologies");

			getReaderStatusContent.put((byte) 0x00, "Card reader status");
			getReaderStatusContent.put((byte) 0x01, "Card reader identifier");

			// This field uses the two low bits together (mask 0x03) and lists only three values
			// for them.
			timerManagementContent.add(new BitMaskValue(0x03, 0x00, "Start"));
			timerManagementContent.add(new BitMaskValue(0x03, 0x01, "Deactivate"));
			timerManagementContent.add(new BitMaskValue(0x03, 0x02, "Get current value"));

			languageNotificationContent.add(new BitMaskValue(0x01, 0x00, "Non-specific language notification"));
			languageNotificationContent.add(new BitMaskValue(0x01, 0x01, "Specific language notification"));

			// There is no entry for 0x01, so a LAUNCH_BROWSER qualifier of 0x01 gets no
			// description.
			launchBrowserContent.put((byte) 0x00, "Launch browser if not already launched");
			launchBrowserContent.put((byte) 0x02, "Use the existing browser (the browser shall not use the active existing secured session)");
			launchBrowserContent.put((byte) 0x03, "Close the existing browser session and launch new browser session");

			openChannelCsAndPdsContent.add(new BitMaskValue(0x01, 0x00, "On demand link establishment"));
			openChannelCsAndPdsContent.add(new BitMaskValue(0x01, 0x01, "Immediate link establishmen"));
			openChannelCsAndPdsContent.add(new BitMaskValue(0x02, 0x00, "No automatic reconnection"));
			openChannelCsAndPdsContent.add(new BitMaskValue(0x02, 0x02, "Automatic reconnection"));
			openChannelCsAndPdsContent.add(new BitMaskValue(0x04, 0x00, "No background mode"));
			openChannelCsAndPdsContent.add(new BitMaskValue(0x04, 0x04, "Immediate link establishment in background mode (link establishment below ignored)"));
			openChannelCsAndPdsContent.add(new BitMaskValue(0x08, 0x00, "No DNS server address(es) requested"));
			openChannelCsAndPdsContent.add(new BitMaskValue(0x08, 0x08, "DNS server address(es) requested (for packet data service only)"));

			openChannelTerminalServerModeContent.add(new BitMaskValue(0x01, 0x00, "Launch application immediately without additional launch parameters"));
			openChannelTerminalServerModeContent.add(new BitMaskValue(0x01, 0x01, "Launch parameters following"));

			closeChannelPacketDataServiceContent.add(new BitMaskValue(0x01, 0x00, "No indication"));
			closeChannelPacketDataServiceContent.add(new BitMaskValue(0x01, 0x01, "Indication to terminal that next CAT command will be OPEN CHANNEL"
					+ " using same Network Access Name and Bearer Description as channel to be closed"));

			closeChannelUiccServerModeContent.add(new BitMaskValue(0x01, 0x00, "Close the TCP connection and go to 'TCP in CLOSED state'"));
			closeChannelUiccServerModeContent.add(new BitMaskValue(0x01, 0x01, "Close the TCP connection and go to 'TCP in LISTEN state'"));

			sendDataContent.add(new BitMaskValue(0x01, 0, "Store data in Tx buffer"));
			sendDataContent.add(new BitMaskValue(0x01, 1, "Send data immediately"));

			declareServiceContent.add(new BitMaskValue(0x01, 0, "Add a new service to the terminal service database"));
			declareServiceContent.add(new BitMaskValue(0x01, 1, "Delete a service from the terminal service database"));

			setFramesContent.put((byte) 0, "This value tells the terminal to draw a separator between every adjoining frame");
			setFramesContent.put((byte) 1, "This value tells the terminal not to draw a separator between every adjoining frame");

			displayMultimediaMessageContent.add(new BitMaskValue(0x01, 0, "Normal priority"));
			displayMultimediaMessageContent.add(new BitMaskValue(0x01, 1, "High priority"));
			displayMultimediaMessageContent.add(new BitMaskValue(0x80, 0, "Clear message after a delay"));
			displayMultimediaMessageContent.add(new BitMaskValue(0x80, 0x80, "Wait for user to clear message"));

			encapsulatedSessionControlContent.put((byte) 0x00, "End encapsulated command session");
			encapsulatedSessionControlContent.put((byte) 0x01, "Request Master SA setup");
			encapsulatedSessionControlContent.put((byte) 0x02, "Request Connection SA setup");
			encapsulatedSessionControlContent.put((byte) 0x03, "Request Secure Channel Start");
			encapsulatedSessionControlContent.put((byte) 0x04, "Close Master and Connection SA, keep encapsulated command session");
		}

		/**
		 * Returns the exact-value map for types whose qualifier is a single code. For any other
		 * type it returns null, so parse falls through to the bit mask lookup.
		 */
		private Map<Byte, String> getSimpleContent(final ProactiveType ct) {
			switch (ct) {
				case REFRESH:
					return refreshContent;
				case SET_UP_CALL:
					return setUpCallContent;
				case PROVIDE_LOCAL_INFORMATION:
					return provideLocalInformationContent;
				case GET_READER_STATUS:
					return getReaderStatusContent;
				case LAUNCH_BROWSER:
					return launchBrowserContent;
				case SET_FRAMES:
					return setFramesContent;
				case ENCAPSULATED_SESSION_CONTROL:
					return encapsulatedSessionControlContent;
				default:
					return null;
			}
		}

		/**
		 * Returns the bit mask list for types whose qualifier is a set of bit fields, or null for
		 * any type not listed. None of these types also appears in getSimpleContent.
		 */
		private List<BitMaskValue> getCompositeContent(final ProactiveType ct) {
			switch (ct) {
				case SEND_SHORT_MESSAGE:
					return sendShortMessageContent;
				case PLAY_TONE:
					return playToneContent;
				case DISPLAY_TEXT:
					return displayTextContent;
				case GET_INKEY:
					return getInkeyContent;
				case GET_INPUT:
					return getInputContent;
				case SELECT_ITEM:
					return selectItemContent;
				case SET_UP_MENU:
					return setUpMenuContent;
				case TIMER_MANAGEMENT:
					return timerManagementContent;
				case LANGUAGE_NOTIFICATION:
					return languageNotificationContent;
				case SEND_DATA:
					return sendDataContent;
				case DECLARE_SERVICE:
					return declareServiceContent;
				case DISPLAY_MULTIMEDIA_MESSAGE:
					return displayMultimediaMessageContent;
				default:
					return null;
			}
		}

		/**
		 * Only OPEN_CHANNEL and CLOSE_CHANNEL have per-mode tables, each with two of the four
		 * modes; every other type or mode gives null.
		 */
		private List<BitMaskValue> getContentWithMode(final ProactiveType ct, final Mode mode) {
			switch (ct) {
				case OPEN_CHANNEL:
					switch (mode) {
						case CS_AND_PACKET_DATA_SERVICE:
							return openChannelCsAndPdsContent;
						case TERMINAL_SERVER_MODE:
							return openChannelTerminalServerModeContent;
						default:
							return null;
					}
				case CLOSE_CHANNEL:
					switch (mode) {
						case PACKET_DATA_SERVICE:
							return closeChannelPacketDataServiceContent;
						case UICC_SERVER_MODE:
							return closeChannelUiccServerModeContent;
						default:
							return null;
					}
			}
			// Reached for every type other than the two channel commands, since the outer switch
			// has no default branch.
			return null;
		}

		/**
		 * Adds the text of each matching entry to the given node in list order, so the order of
		 * the static lists sets the order of the descriptions. An entry that does not match adds
		 * nothing.
		 */
		private void describeItem(final DataValueDescriptable modeItem, final List<BitMaskValue> content, final byte qualifier) {
			for (final BitMaskValue bitMaskValue : content) {
				if (bitMaskValue.check(qualifier)) {
					modeItem.addValueDescription(bitMaskValue.getDescription());
				}
			}
		}
	}
}
