/*
 * Base type for event download handlers, with a factory that maps an EventType to its handler and
 * shared decoding helpers. A handler obtained from instantiate takes command C-TLVs through parse
 * and response C-TLVs through parseOutput. Both consume a Deque and hang nodes under a root tree.
 * parseItem lets subclasses decode one item by C-TLV type and falls back to an unknown node when
 * no decoder exists for that type.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.events.AccessTechnologyChange;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.events.BrowserTermination;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.events.BrowsingStatus;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.events.CallConnected;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.events.CallDisconnected;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.events.CardReaderStatus;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.events.ChannelStatus;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.events.ContactlessStateRequest;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.events.DataAvailable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.events.DisplayParametersChanged;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.events.FramesInformationChanged;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.events.HciConnectivity;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.events.IdleScreenAvailable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.events.LanguageSelection;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.events.LocalConnection;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.events.LocationStatus;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.events.MTCall;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.events.NetworkSearchModeChange;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.events.PollIntervalNegotiation;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.events.ProfileContainer;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.events.UserActivity;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public abstract class BaseEvent {

	/**
	 * Returns a new handler for type, or null when type is null or has no case below. Seven
	 * constants, such as I_WLAN_ACCESS_STATUS, NETWORK_REJECTION and SECURED_PROFILE_CONTAINER,
	 * get null, so callers must check the result.
	 */
	public static BaseEvent instantiate(EventType type) {
		BaseEvent event = null;

		// A switch on a null enum throws NullPointerException, so this check makes a null type
		// return null instead.
		if (type != null) {
			switch (type) {
			case MT_CALL:
				// Each case creates a fresh object, so no handler instance is shared between
				// calls.
				event = new MTCall();
				break;

			case CALL_CONNECTED:
				event = new CallConnected();
				break;

			case CALL_DISCONNECTED:
				event = new CallDisconnected();
				break;

			case LOCATION_STATUS:
				event = new LocationStatus();
				break;

			case USER_ACTIVITY:
				event = new UserActivity();
				break;

			case IDLE_SCREEN_AVAILABLE:
				event = new IdleScreenAvailable();
				break;

			case CARD_READER_STATUS:
				event = new CardReaderStatus();
				break;

			case LANGUAGE_SELECTION:
				event = new LanguageSelection();
				break;

			case BROWSER_TERMINATION:
				event = new BrowserTermination();
				break;

			case DATA_AVAILABLE:
				event = new DataAvailable();
				break;

			case CHANNEL_STATUS:
				event = new ChannelStatus();
				break;

			case ACCESS_TECHNOLOGY_CHANGE:
				event = new AccessTechnologyChange();
				break;

			case DISPLAY_PARAMETERS_CHANGED:
				event = new DisplayParametersChanged();
				break;

			case LOCAL_CONNECTION:
				event = new LocalConnection();
				break;

			case NETWORK_SEARCH_MODE_CHANGE:
				event = new NetworkSearchModeChange();
				break;

			case BROWSING_STATUS:
				event = new BrowsingStatus();
				break;

			case FRAMES_INFORMATION_CHANGED:
				event = new FramesInformationChanged();
				break;

			case HCI_CONNECTIVITY:
				event = new HciConnectivity();
				break;

			case CONTACTLESS_STATE_REQUEST:
				event = new ContactlessStateRequest();
				break;
				
			case PROFILE_CONTAINER:
				event = new ProfileContainer();
				break;
				
			case POLL_INTERVAL_NEGOTIATION:
				event = new PollIntervalNegotiation();
				break;
			}
		}
		return event;
	}

	/**
	 * Each concrete event supplies its own decoding of the command C-TLVs into root.
	 */
	public abstract void parse(Deque<CTlv> cTlvList, DataValueDescriptable root);

	/**
	 * Default response handling recognises nothing: it drains the deque front to back and adds
	 * every item to root as an unknown node, keeping their order. Subclasses may override it to
	 * recognise items.
	 */
	public void parseOutput(Deque<CTlv> cTlvList, DataValueDescriptable root) {
		while (!cTlvList.isEmpty()) {
			CTlv item = cTlvList.pollFirst();
			DataValueDescriptable itemRoot = new DataValueDescriptable(item);
			itemRoot.setUnknown(item);
			root.addChild(itemRoot);
		}
	}

	/**
	 * Looks up a decoder for type and lets it fill itemRoot from item. When instantiate yields
	 * null, the node is marked unknown and null is returned, so callers that use the result must
	 * handle null.
	 */
	protected BaseCTlv parseItem(DataValueDescriptable itemRoot, CTlv item, CTlvType type) {
		BaseCTlv ctlv = BaseCTlv.instantiate(type);

		if (ctlv != null) {
			ctlv.parse(item, itemRoot);
		} else {
			itemRoot.setUnknown(item);
		}
		return ctlv;
	}
}
