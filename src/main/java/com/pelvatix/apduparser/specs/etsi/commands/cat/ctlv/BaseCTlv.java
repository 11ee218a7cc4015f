/*
 * Turns a comprehension TLV type into a fresh parser object and gives each parser a
 * failure-tolerant entry point. The static instantiate method switches on a CTlvType and returns a
 * new instance of the matching subclass, or null when no case matches. A caller is expected to
 * check that result for null and then call parse(CTlv, DataValueDescriptable). That method hands
 * the CTlv's data and value offsets to the subclass's offset-based parse. If that parse throws, it
 * records the raw value span on the item root instead.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.AccessTechnology;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.ActivateDescriptor;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.Address;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.AidCtlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.AlphaIdentifier;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.AtCommand;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.AtResponse;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.AttributeInformation;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.BatteryState;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.BcRepeatIndicator;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.Bearer;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.BearerDescription;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.BroadcastNetworkInformation;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.BrowserIdentity;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.BrowserTerminationCause;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.BrowsingStatus;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.BufferSize;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.CApdu;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.CallControlAndPollIntervalResult;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.CallControlRequestedAction;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.CapabilityConfigurationParameters;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.CardAtr;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.CardReaderIdentifier;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.CardReaderStatus;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.CatServiceList;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.Cause;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.CdmaSmsTpdu;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.ChannelData;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.ChannelDataLength;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.ChannelStatus;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.CommandDetails;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.ContactlessFunctionalityState;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.ContactlessStateRequest;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.DateTime;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.DefaultText;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.DeviceFilter;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.DeviceIdentities;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.DisplayParameters;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.DnsServerAddress;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.DtmfString;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.Duration;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.EcatClientIdentity;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.EcatClientProfile;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.EcatSequenceNumber;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.ElectronicSerialNumber;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.EncapsulatedEnvelopeType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.EncryptedTlvList;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.EventList;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.ExtendedRegistryApplicationData;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.FileList;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.FrameIdentifier;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.FrameLayout;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.FramesInformation;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.HelpRequest;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.IconIdentifier;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.Imei;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.Imeisv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.ImmediateResponse;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.Item;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.ItemIconIdentifierList;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.ItemIdentifier;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.ItemTextAttributeList;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.ItemsNextActionIndicator;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.Language;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.LastEnvelope;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.LocationInformation;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.LocationStatus;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.Mac;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.Meid;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.MultimediaMessageContentIdentifier;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.MultimediaMessageIdentifier;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.MultimediaMessageNotification;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.MultimediaMessageReference;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.MultimediaMessageTransferStatus;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.NetworkAccessName;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.NetworkMeasurementResults;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.NetworkSearchMode;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.OtherAddress;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.ProvisioningFileReference;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.RApdu;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.RefreshEnforcementPolicy;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.RegistryApplicationData;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.RemoteEntityAddress;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.ResponseLength;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.Result;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.SaTemplate;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.ServiceAvailability;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.ServiceRecord;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.ServiceSearch;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.Subaddress;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.TextAttribute;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.TextString;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.ThreeGppSmsTpdu;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.TimerIdentifier;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.TimerValue;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.Tone;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.TransactionIdentifier;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.UiccAndTerminalInterface;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.Url;
import com.pelvatix.apduparser.tlv.CTlv;

/**
 * Abstract base shared by the parsers that instantiate creates; it implements only the CTlv-taking
 * parse and leaves the offset-based parse from IDataParsable to each subclass, which is why every
 * case below must name a concrete subclass.
 */
public abstract class BaseCTlv implements IDataParsable{
	/**
	 * Creates a new object on every call with no caching, so two calls with COMMAND_DETAILS give
	 * two distinct CommandDetails instances that share no state. Because the switch has no default
	 * branch, a null type and any CTlvType constant without a case both yield null, and the caller
	 * must check for that before calling parse.
	 */
	public static BaseCTlv instantiate(CTlvType type) {
		// Starts as null so that the method returns null whenever no branch below assigns a
		// parser.
		BaseCTlv ctlv = null;
		// Needed because switching on a null enum reference throws NullPointerException in Java;
		// with this guard a null type simply falls through to return null.
		if(type != null) {
			switch(type) {
			// Most cases map a constant to the class of the same name, but several do not (for
			// example AID, ESN and DATE_TIME_AND_TIME_ZONE), so look up a parser by its constant
			// here rather than by class name.
			case ADDRESS:
				ctlv = new Address();
				break;
			case ALPHA_IDENTIFIER:
				ctlv = new AlphaIdentifier();
				break;
			case SUBADDRESS:
				ctlv = new Subaddress();
				break;
			case CAPABILITY_CONFIGURATION_PARAMETERS:
				ctlv = new CapabilityConfigurationParameters();
				break;
			case COMMAND_DETAILS:
				ctlv = new CommandDetails();
				break;
			case DEVICE_IDENTITIES:
				ctlv = new DeviceIdentities();
				break;
			case DURATION:
				ctlv = new Duration();
				break;
			case ITEM:
				ctlv = new Item();
				break;
			case ITEM_IDENTIFIER:
				ctlv = new ItemIdentifier();
				break;
			case RESPONSE_LENGTH:
				ctlv = new ResponseLength();
				break;
			case RESULT:
				ctlv = new Result();
				break;
			// 3GPP and CDMA SMS TPDUs are parsed by separate classes; CDMA_SMS_TPDU is handled
			// further down by CdmaSmsTpdu, not here.
			case THREE_GPP_SMS_TPDU:
				ctlv = new ThreeGppSmsTpdu();
				break;
			case TEXT_STRING:
				ctlv = new TextString();
				break;
			case TONE:
				ctlv = new Tone();
				break;
			case FILE_LIST:
				ctlv = new FileList();
				break;
			case LOCATION_INFORMATION:
				ctlv = new LocationInformation();
				break;
			case IMEI:
				ctlv = new Imei();
				break;
			case HELP_REQUEST:
				ctlv = new HelpRequest();
				break;
			case NETWORK_MEASUREMENT_RESULTS:
				ctlv = new NetworkMeasurementResults();
				break;
			case DEFAULT_TEXT:
				ctlv = new DefaultText();
				break;
			case ITEMS_NEXT_ACTION_INDICATOR:
				ctlv = new ItemsNextActionIndicator();
				break;
			case EVENT_LIST:
				ctlv = new EventList();
				break;
			case CAUSE:
				ctlv = new Cause();
				break;
			case LOCATION_STATUS:
				ctlv = new LocationStatus();
				break;
			case TRANSACTION_IDENTIFIER:
				ctlv = new TransactionIdentifier();
				break;
			case CALL_CONTROL_REQUESTED_ACTION:
				ctlv = new CallControlRequestedAction();
				break;
			case ICON_IDENTIFIER:
				ctlv = new IconIdentifier();
				break;
			case ITEM_ICON_IDENTIFIER_LIST:
				ctlv = new ItemIconIdentifierList();
				break;
			case CARD_READER_STATUS:
				ctlv = new CardReaderStatus();
				break;
			case CARD_ATR:
				ctlv = new CardAtr();
				break;
			// Command and response APDUs have separate parser classes: C_APDU maps to CApdu here,
			// and R_APDU maps to RApdu in the next case.
			case C_APDU:
				ctlv = new CApdu();
				break;
			case R_APDU:
				ctlv = new RApdu();
				break;
			case TIMER_IDENTIFIER:
				ctlv = new TimerIdentifier();
				break;
			case TIMER_VALUE:
				ctlv = new TimerValue();
				break;
			// The class name is shorter than the constant name: DATE_TIME_AND_TIME_ZONE is parsed
			// by DateTime.
			case DATE_TIME_AND_TIME_ZONE:
				ctlv = new DateTime();
				break;
			case AT_COMMAND:
				ctlv = new AtCommand();
				break;
			case AT_RESPONSE:
				ctlv = new AtResponse();
				break;
			case BC_REPEAT_INDICATOR:
				ctlv = new BcRepeatIndicator();
				break;
			case IMMEDIATE_RESPONSE:
				ctlv = new ImmediateResponse();
				break;
			case DTMF_STRING:
				ctlv = new DtmfString();
				break;
			case LANGUAGE:
				ctlv = new Language();
				break;
			case BROWSER_IDENTITY:
				ctlv = new BrowserIdentity();
				break;
			case URL:
				ctlv = new Url();
				break;
			case BEARER:
				ctlv = new Bearer();
				break;
			case PROVISIONING_FILE_REFERENCE:
				ctlv = new ProvisioningFileReference();
				break;
			case BROWSER_TERMINATION_CAUSE:
				ctlv = new BrowserTerminationCause();
				break;
			case BEARER_DESCRIPTION:
				ctlv = new BearerDescription();
				break;
			case CHANNEL_DATA:
				ctlv = new ChannelData();
				break;
			case CHANNEL_DATA_LENGTH:
				ctlv = new ChannelDataLength();
				break;
			case BUFFER_SIZE:
				ctlv = new BufferSize();
				break;
			case CHANNEL_STATUS:
				ctlv = new ChannelStatus();
				break;
			case CARD_READER_IDENTIFIER:
				ctlv = new CardReaderIdentifier();
				break;
			case OTHER_ADDRESS:
				ctlv = new OtherAddress();
				break;
			// The UICC_TERMINAL_INTERFACE_TRANSPORT_LEVEL constant maps to
			// UiccAndTerminalInterface, whose name differs from the constant's.
			case UICC_TERMINAL_INTERFACE_TRANSPORT_LEVEL:
				ctlv = new UiccAndTerminalInterface();
				break;
			// The class name carries a Ctlv suffix that the constant lacks: AID is parsed by
			// AidCtlv.
			case AID:
				ctlv = new AidCtlv();
				break;
			case ACCESS_TECHNOLOGY:
				ctlv = new AccessTechnology();
				break;
			case DISPLAY_PARAMETERS:
				ctlv = new DisplayParameters();
				break;
			case SERVICE_RECORD:
				ctlv = new ServiceRecord();
				break;
			case DEVICE_FILTER:
				ctlv = new DeviceFilter();
				break;
			case SERVICE_SEARCH:
				ctlv = new ServiceSearch();
				break;
			case ATTRIBUTE_INFORMATION:
				ctlv = new AttributeInformation();
				break;
			case SERVICE_AVAILABILITY:
				ctlv = new ServiceAvailability();
				break;
			case REMOTE_ENTITY_ADDRESS:
				ctlv = new RemoteEntityAddress();
				break;
			// ESN maps to ElectronicSerialNumber, so a search for a class named after the constant
			// finds nothing.
			case ESN:
				ctlv = new ElectronicSerialNumber();
				break;
			case NETWORK_ACCESS_NAME:
				ctlv = new NetworkAccessName();
				break;
			case CDMA_SMS_TPDU:
				ctlv = new CdmaSmsTpdu();
				break;
			case TEXT_ATTRIBUTE:
				ctlv = new TextAttribute();
				break;
			case ITEM_TEXT_ATTRIBUTE_LIST:
				ctlv = new ItemTextAttributeList();
				break;
			case IMEISV:
				ctlv = new Imeisv();
				break;
			case NETWORK_SEARCH_MODE:
				ctlv = new NetworkSearchMode();
				break;
			case BATTERY_STATE:
				ctlv = new BatteryState();
				break;
			case BROWSING_STATUS:
				ctlv = new BrowsingStatus();
				break;
			case FRAME_LAYOUT:
				ctlv = new FrameLayout();
				break;
			case FRAMES_INFORMATION:
				ctlv = new FramesInformation();
				break;
			case FRAME_IDENTIFIER:
				ctlv = new FrameIdentifier();
				break;
			case MEID:
				ctlv = new Meid();
				break;
			case MULTIMEDIA_MESSAGE_REFERENCE:
				ctlv = new MultimediaMessageReference();
				break;
			case MULTIMEDIA_MESSAGE_IDENTIFIER:
				ctlv = new MultimediaMessageIdentifier();
				break;
			case MULTIMEDIA_MESSAGE_TRANSFER_STATUS:
				ctlv = new MultimediaMessageTransferStatus();
				break;
			// The MM_CONTENT_IDENTIFIER constant is abbreviated, while its parser is
			// MultimediaMessageContentIdentifier, next to the other multimedia message classes
			// above.
			case MM_CONTENT_IDENTIFIER:
				ctlv = new MultimediaMessageContentIdentifier();
				break;
			case MULTIMEDIA_MESSAGE_NOTIFICATION:
				ctlv = new MultimediaMessageNotification();
				break;
			case LAST_ENVELOPE:
				ctlv = new LastEnvelope();
				break;
			// The plain and extended forms of registry application data use separate classes;
			// EXTENDED_REGISTRY_APPLICATION_DATA is mapped further down to
			// ExtendedRegistryApplicationData.
			case REGISTRY_APPLICATION_DATA:
				ctlv = new RegistryApplicationData();
				break;
			case ACTIVATE_DESCRIPTOR:
				ctlv = new ActivateDescriptor();
				break;
			case BROADCAST_NETWORK_INFORMATION:
				ctlv = new BroadcastNetworkInformation();
				break;
			case CONTACTLESS_STATE_REQUEST:
				ctlv = new ContactlessStateRequest();
				break;
			case CONTACTLESS_FUNCTIONALITY_STATE:
				ctlv = new ContactlessFunctionalityState();
				break;
			case EXTENDED_REGISTRY_APPLICATION_DATA:
				ctlv = new ExtendedRegistryApplicationData();
				break;
			case ECAT_CLIENT_PROFILE:
				ctlv = new EcatClientProfile();
				break;
			case ECAT_CLIENT_IDENTITY:
				ctlv = new EcatClientIdentity();
				break;
			case ENCAPSULATED_ENVELOPE_TYPE:
				ctlv = new EncapsulatedEnvelopeType();
				break;
			// CALL_CONTROL_POLL_INTERVAL_NEGOTIATION_RESULT maps to
			// CallControlAndPollIntervalResult, whose name differs from the constant's.
			case CALL_CONTROL_POLL_INTERVAL_NEGOTIATION_RESULT:
				ctlv = new CallControlAndPollIntervalResult();
				break;
			case ECAT_SEQUENCE_NUMBER:
				ctlv = new EcatSequenceNumber();
				break;
			case ENCRYPTED_TLV_LIST:
				ctlv = new EncryptedTlvList();
				break;
			case MAC:
				ctlv = new Mac();
				break;
			case SA_TEMPLATE:
				ctlv = new SaTemplate();
				break;
			case CAT_SERVICE_LIST:
				ctlv = new CatServiceList();
				break;
			case REFRESH_ENFORCEMENT_POLICY:
				ctlv = new RefreshEnforcementPolicy();
				break;
			case DNS_SERVER_ADDRESS:
				ctlv = new DnsServerAddress();
				// Last mapped type; a newly added CTlvType constant needs its own case in this
				// switch, otherwise instantiate returns null for it and no error is raised.
				break;
			}
			
		}
		// Either a new subclass instance or null, depending on whether a case above assigned one.
		return ctlv;
	}
	
	/**
	 * Lets a caller hand over a whole CTlv rather than raw offsets. It forwards the CTlv's data
	 * together with its value start and end positions to the subclass's parse. On any Exception it
	 * falls back to storing the raw value span, so itemRoot always receives at least the undecoded
	 * bytes. If ctlv itself is null, the catch block dereferences it again, so that exception
	 * escapes to the caller.
	 */
	public void parse(CTlv ctlv, DataValueDescriptable itemRoot) {
		// Catches Exception but not Error; anything the subclass added to itemRoot before throwing
		// is left in place, because the fallback below only sets a value and removes nothing.
		try {
			// Passes the full data plus absolute start and end positions, so a subclass indexes
			// into the same data by position within that range instead of receiving a value that
			// starts at zero.
			this.parse(ctlv.getData(), ctlv.getValueStart(), ctlv.getValueEnd(), itemRoot);
		}catch(Exception e) {
			// Fallback: records the undecoded value range on the item root with the same start and
			// end positions used above. An exception thrown by setValue itself is not caught and
			// propagates to the caller.
			itemRoot.setValue(ctlv.getData(), ctlv.getValueStart(), ctlv.getValueEnd());
		}
	}
}
