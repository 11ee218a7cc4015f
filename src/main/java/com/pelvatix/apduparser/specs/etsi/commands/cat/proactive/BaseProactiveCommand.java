/*
 * Base type for the parsers of the individual proactive commands, plus a factory that maps a
 * command type to its parser. A caller gets an instance from instantiate, gives it the destination
 * device identity, then calls parse with the items left after the header. Subclasses decode those
 * items through the two parseItem overloads, which look up a decoder per item type and write the
 * result into a node of the description tree. getEmbeddedProcedure exposes whatever procedure a
 * subclass has recorded.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.model.DeviceIdentity;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.objects.EmbeddedProcedure;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.Activate;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.CloseChannel;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.CommandContainer;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.ConcatlessStateChanged;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.DeclareService;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.DisplayMultimediaMessage;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.DisplayText;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.EncapsulatedSessionControl;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.GetChannelStatus;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.GetFramesStatus;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.GetInKey;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.GetInput;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.GetReaderStatus;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.GetServiceInformation;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.LanguageNotification;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.LaunchBrowser;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.MoreTime;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.OpenChannel;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.PerformCardApdu;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.PlayTone;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.PollInterval;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.PollingOff;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.PowerOffCard;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.PowerOnCard;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.ProvideLocalInformation;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.ReceiveData;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.Refresh;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.RetrieveMultimediaMessage;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.RunAtCommand;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.SelectItem;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.SendData;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.SendDtmfCommand;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.SendShortMessage;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.ServiceSearch;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.SetFrames;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.SetupCall;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.SetupEventList;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.SetupIdleModeText;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.SetupMenu;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.SubmitMultimediaMessage;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands.TimerManagement;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

/**
 * Subclasses implement only parse; instantiate calls each subclass's no-argument constructor to
 * create it.
 */
public abstract class BaseProactiveCommand {

    /**
     * Destination taken from the device identities item; it is protected so subclasses can read it
     * while parsing, and it stays null if setDestinationDeviceIdentity is never called.
     */
    protected DeviceIdentity mDestinationDeviceIdentity;

    /**
     * Left for subclasses to assign; the base class never writes it, so getEmbeddedProcedure
     * returns null for a command that does not set it.
     */
    protected EmbeddedProcedure mEmbeddedProcedure;

    /**
     * Maps a proactive command type to a new parser object, so each call yields a fresh instance
     * with its own fields and no state is shared between commands. The result is null when the
     * type is null or when the switch has no case for it. Callers must check for null, as
     * ProactiveCommand does before using the result.
     */
    public static BaseProactiveCommand instantiate(ProactiveType proactiveCommandType) {

        // Starts as null and stays so unless a case below assigns it, which gives the null result
        // for unhandled types.
        BaseProactiveCommand proactiveCommand = null;

        // Guards the switch: switching on a null enum throws NullPointerException, so a null type
        // skips straight to returning null.
        if (proactiveCommandType != null) {
            // Each case creates exactly one parser class. A constant without a case makes
            // instantiate return null, and ProactiveCommand then marks that command's later items
            // as unknown.
            switch (proactiveCommandType) {
                // Example: a command details item whose type decodes to REFRESH makes
                // ProactiveCommand call instantiate(REFRESH), which returns a new Refresh; that
                // object then parses the remaining items.
                case REFRESH:
                        proactiveCommand = new Refresh();
                        break;
                case MORE_TIME:
                        proactiveCommand = new MoreTime();
                        break;
                case POLL_INTERVAL:
                        proactiveCommand = new PollInterval();
                        break;
                case POLLING_OFF:
                        proactiveCommand = new PollingOff();
                        break;
                case SET_UP_EVENT_LIST:
                        proactiveCommand = new SetupEventList();
                        break;
                case SET_UP_CALL:
                        proactiveCommand = new SetupCall();
                        break;
                case SEND_SHORT_MESSAGE:
                        proactiveCommand = new SendShortMessage();
                        break;
                case SEND_DTMF:
                        proactiveCommand = new SendDtmfCommand();
                        break;
                case LAUNCH_BROWSER:
                        proactiveCommand = new LaunchBrowser();
                        break;
                case PLAY_TONE:
                        proactiveCommand = new PlayTone();
                        break;
                case DISPLAY_TEXT:
                        proactiveCommand = new DisplayText();
                        break;
                case GET_INKEY:
                        proactiveCommand = new GetInKey();
                        break;
                case GET_INPUT:
                        proactiveCommand = new GetInput();
                        break;
                case SELECT_ITEM:
                        proactiveCommand = new SelectItem();
                        break;
                case SET_UP_MENU:
                        proactiveCommand = new SetupMenu();
                        break;
                case PROVIDE_LOCAL_INFORMATION:
                        proactiveCommand = new ProvideLocalInformation();
                        break;
                case TIMER_MANAGEMENT:
                        proactiveCommand = new TimerManagement();
                        break;
                case SET_UP_IDLE_MODE_TEXT:
                        proactiveCommand = new SetupIdleModeText();
                        break;
                case PERFORM_CARD_APDU:
                        proactiveCommand = new PerformCardApdu();
                        break;
                case POWER_ON_CARD:
                        proactiveCommand = new PowerOnCard();
                        break;
                case POWER_OFF_CARD:
                        proactiveCommand = new PowerOffCard();
                        break;
                case GET_READER_STATUS:
                        proactiveCommand = new GetReaderStatus();
                        break;
                case RUN_AT_COMMAND:
                        proactiveCommand = new RunAtCommand();
                        break;
                case LANGUAGE_NOTIFICATION:
                        proactiveCommand = new LanguageNotification();
                        break;
                case OPEN_CHANNEL:
                        proactiveCommand = new OpenChannel();
                        break;
                case CLOSE_CHANNEL:
                        proactiveCommand = new CloseChannel();
                        break;
                case RECEIVE_DATA:
                        proactiveCommand = new ReceiveData();
                        break;
                case SEND_DATA:
                        proactiveCommand = new SendData();
                        break;
                case GET_CHANNEL_STATUS:
                        proactiveCommand = new GetChannelStatus();
                        break;
                case SERVICE_SEARCH:
                        proactiveCommand = new ServiceSearch();
                        break;
                case GET_SERVICE_INFORMATION:
                        proactiveCommand = new GetServiceInformation();
                        break;
                case DECLARE_SERVICE:
                        proactiveCommand = new DeclareService();
                        break;
                case SET_FRAMES:
                        proactiveCommand = new SetFrames();
                        break;
                case GET_FRAMES_STATUS:
                        proactiveCommand = new GetFramesStatus();
                        break;
                case RETRIEVE_MULTIMEDIA_MESSAGE:
                        proactiveCommand = new RetrieveMultimediaMessage();
                        break;
                case SUBMIT_MULTIMEDIA_MESSAGE:
                        proactiveCommand = new SubmitMultimediaMessage();
                        break;
                case DISPLAY_MULTIMEDIA_MESSAGE:
                        proactiveCommand = new DisplayMultimediaMessage();
                        break;
                case ACTIVATE:
                        proactiveCommand = new Activate();
                        break;
                case CONTACTLESS_STATE_CHANGED:
                        proactiveCommand = new ConcatlessStateChanged();
                        break;
                case COMMAND_CONTAINER:
                        proactiveCommand = new CommandContainer();
                        break;
                case ENCAPSULATED_SESSION_CONTROL:
                        proactiveCommand = new EncapsulatedSessionControl();
                        break;
                // Reached for any constant without a matching case above; the method then returns
                // null.
                default:
                        break;
            }
        }

        return proactiveCommand;
    }

    /**
     * Called by ProactiveCommand right after instantiate and before parse, so the value is in
     * place while subclasses parse their items.
     */
    public void setDestinationDeviceIdentity(DeviceIdentity destinationDeviceIdentity) {
        mDestinationDeviceIdentity = destinationDeviceIdentity;
    }

    public EmbeddedProcedure getEmbeddedProcedure() {
        return mEmbeddedProcedure;
    }

    /**
     * ProactiveCommand passes the deque holding only the items left after command details and
     * device identities, together with the same dataRoot those two items were added to.
     */
    public abstract void parse(Deque<CTlv> cTlvList, DataValueDescriptable dataRoot);

    /**
     * Looks up the decoder for the item type through BaseCTlv.instantiate and forwards to the
     * other overload, which handles a null lookup result.
     */
    protected BaseCTlv parseItem(DataValueDescriptable dataChild, CTlv cTlv, CTlvType type) {
        return parseItem(dataChild, cTlv, BaseCTlv.instantiate(type));
    }

    /**
     * Takes a ready decoder so callers can pass a specific instance; decoded values stay readable
     * on the returned object.
     */
    protected BaseCTlv parseItem(DataValueDescriptable dataChild, CTlv cTlv, BaseCTlv baseCtlv) {
        // With no decoder the item is still recorded as unknown on its node instead of being
        // skipped, so the tree keeps every input item.
        if (baseCtlv != null) {
            // The decoder writes its reading of the item into dataChild, the node the caller has
            // already added to the tree.
            baseCtlv.parse(cTlv, dataChild);
        } else {
            dataChild.setUnknown(cTlv);
        }

        // Returns the decoder that filled the node, or null when none existed, so callers must
        // check for null before reading parsed values from it.
        return baseCtlv;
    }

}
