/*
 * Describes the command data of a CAT terminal response as a tree of described nodes. The raw
 * bytes are first split into COMPREHENSION-TLV objects and then walked in order as a small state
 * machine: Command Details, Device Identities and Result must come first, and the rest is
 * classified as plain, encrypted-encapsulated or non-encrypted-encapsulated content. Parsing also
 * fills instance state (the proactive command type, the source and destination devices and an
 * optional embedded procedure). getShortDescription and getExtensionObject therefore only reflect
 * data after getCommandDataDescription has run. For SEND SHORT MESSAGE it reads and clears
 * function-type state held statically by PacketSharedDataHolder.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.api.IDirection;
import com.pelvatix.apduparser.descriptable.Direction;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.extensions.ICommandExtension;
import com.pelvatix.apduparser.extensions.IDirectionExtension;
import com.pelvatix.apduparser.extensions.IEmbeddedProcedureExtension;
import com.pelvatix.apduparser.model.DeviceIdentity;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.CommandDetails;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.DeviceIdentities;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.sm.PacketSharedDataHolder;
import com.pelvatix.apduparser.specs.etsi.commands.cat.objects.EmbeddedProcedure;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.ProactiveType;
import com.pelvatix.apduparser.specs.sgp02.Sgp02FunctionType;
import com.pelvatix.apduparser.tlv.CTlv;
import com.pelvatix.apduparser.utils.Utils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Descriptor for the TERMINAL RESPONSE instruction; one instance keeps state from the data it last
 * parsed, so it is not meant to describe two commands at once.
 */
public class TerminalResponse implements ICommandDescriptor {
    private static final String DESCRIPTION = "This function is used to transfer from the terminal to the UICC the response to a previously fetched proactive command";
    private static final String ENCAPSULATED = "%s (encapsulated)";

    /**
     * Taken from the first (outer) Command Details object; null until such an object has been
     * parsed.
     */
    private ProactiveType mProactiveType;
    /**
     * Created once per descriptor and filled in place during parsing, so callers holding the
     * returned extension see later updates.
     */
    private ExtensionObject mExtensionObject = new ExtensionObject();


    @Override
    public boolean init(byte p1, byte p2, int lc, int lr) {
        // Only P1 = P2 = 0 is accepted; lc and lr play no part in the decision.
        return p1 == 0 && p2 == 0;
    }

    @Override
    public String getInsDescription() {
        return DESCRIPTION;
    }

    @Override
    public String getCommandName() {
        return null;
    }

    @Override
    public List<String> getP1Description() {
        return null;
    }

    @Override
    public List<String> getP2Description() {
        return null;
    }

    @Override
    public IDataValueDescriptable getCommandDataDescription(byte[] data) {
        // Parsing here also updates mProactiveType and mExtensionObject as a side effect.
        return parseCommandData(data);
    }

    @Override
    public IDataValueDescriptable getResponseDataDescription(byte[] data) {
        // no response data
        return null;
    }

    @Override
    public String getShortDescription() {
        // Null both before any data is parsed and when the Command Details type could not be
        // resolved.
        if (mProactiveType != null)
            return mProactiveType.getName();
        return null;
    }

    @Override
    public ICommandExtension getExtensionObject() {
        return mExtensionObject;
    }

    @Override
    public Status getStatusDescription(byte sw1, byte sw2) {
        return null;
    }

    /**
     * Works in two passes: all TLVs are decoded into a deque first, so the second pass can look
     * ahead at the next item when it decides whether the trailing content is encapsulated.
     */
    private IDataValueDescriptable parseCommandData(byte[] data) {
        DataValueDescriptable root = new DataValueDescriptable();

        // CTlv.decode advances this shared counter past each object it reads, so after the loop it
        // marks where decoding stopped.
        AtomicInteger offset = new AtomicInteger();
        Deque<CTlv> cTlvList = new ArrayDeque<>();

        while (offset.get() < data.length) {
            CTlv item = CTlv.decode(data, offset);
            // A null result ends decoding; whatever bytes remain are handled below as one unknown
            // block rather than being dropped.
            if (item == null)
                break;
            cTlvList.offerLast(item);
        }
        // parse all found TLV objects
        parseCommandDataInternal(cTlvList, root);

        // offset != data.length means that some data could not be decoded as TLV objects.
        // Create a wrapper for it
        if (offset.get() < data.length) {
            DataValueDescriptable unknown = new DataValueDescriptable();
            // For example, with 10 bytes of data where decoding stopped at offset 7, bytes 7 to 9
            // become a single unknown child placed after all the TLV nodes.
            unknown.setUnknown(data, offset.get(), data.length);
            root.addChild(unknown);
        }

        return root;
    }

    /**
     * Consumes the deque from the front, so items are visited in wire order and each one is polled
     * exactly once.
     */
    private void parseCommandDataInternal(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        // Once set, error stays true, so the offending item and every item after it are flagged,
        // although they still appear in the tree.
        boolean error = false;
        boolean commandDetailsPresent = false;
        boolean deviceIdentitiesPresent = false;
        boolean resultPresent = false;
        // encapsulated items
        boolean encapsulatedCommandDetailsPresent = false;
        boolean encapsulatedDeviceIdentitiesPresent = false;
        boolean encapsulatedResultPresent = false;

        // Stays empty until the content type is chosen; an empty list makes parseSupported treat
        // every remaining tag as unmatched.
        List<CTlvType> supportedItems = new ArrayList<>();
        Type type = null;

        while (!cTlvList.isEmpty()) {
            CTlv item = cTlvList.pollFirst();
            int itemTag = item.getTagInt();
            // Each node is attached to the root before it is interpreted, so objects in the wrong
            // order still show up, only marked as errors.
            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);

            if (!error) {
                if (!commandDetailsPresent) {
                    // Command Details
                    if (itemTag == CTlvType.COMMAND_DETAILS.getTag()) {
                        CommandDetails commandDetails = (CommandDetails) BaseCTlv.instantiate(CTlvType.COMMAND_DETAILS);
                        commandDetails.parse(item, itemRoot);
                        mProactiveType = commandDetails.getProactiveCommandType();

                        // A SEND SHORT MESSAGE response is linked to an SGP.02 function stored
                        // earlier in PacketSharedDataHolder, and is turned into that function's
                        // STATUS embedded procedure.
                        if (mProactiveType == ProactiveType.SEND_SHORT_MESSAGE) {
                            Sgp02FunctionType sgp02FunctionType = PacketSharedDataHolder.retrieveFunctionType();
                            if (sgp02FunctionType != null) {
                                EmbeddedProcedure embeddedProcedure = sgp02FunctionType.toEmbeddedProcedure(Sgp02FunctionType.Type.STATUS);
                                mExtensionObject.setEmbeddedProcedure(embeddedProcedure);
                                // erase handled commands
                                if (embeddedProcedure != null) {
                                    PacketSharedDataHolder.resetCommandDescriptors();
                                    PacketSharedDataHolder.resetFunctionType();
                                }
                            }
                        }
                        // Set for every proactive type, not only SEND SHORT MESSAGE; it moves the
                        // state machine on to Device Identities.
                        commandDetailsPresent = true;
                    } else {
                        error = true; // Command Details expected
                    }
                } else if (!deviceIdentitiesPresent) {
                    // Device Identities object
                    if (itemTag == CTlvType.DEVICE_IDENTITIES.getTag()) {
                        DeviceIdentities deviceIdentities = (DeviceIdentities) BaseCTlv.instantiate(CTlvType.DEVICE_IDENTITIES);
                        deviceIdentities.parse(item, itemRoot);
                        // These override the terminal-to-UICC default that getDirection falls back
                        // to.
                        mExtensionObject.setSource(deviceIdentities.getSourceDirection());
                        mExtensionObject.setDestination(deviceIdentities.getDestinationDirection());
                        deviceIdentitiesPresent = true;
                    } else {
                        error = true; // Device Identities expected
                    }
                } else if (!resultPresent) {
                    // Result object
                    if (itemTag == CTlvType.RESULT.getTag()) {
                        BaseCTlv.instantiate(CTlvType.RESULT).parse(item, itemRoot);
                        resultPresent = true;
                    } else {
                        error = true; // Result expected
                    }
                } else {
                    // The content type is fixed once, on the first item after Result, and then
                    // reused for every later item.
                    if (type == null) {
                        CTlv itemNext = cTlvList.peekFirst();
                        // With no next item the look-ahead tag is 0.
                        int itemNextTag = itemNext != null ? itemNext.getTagInt() : 0;
                        // check for ENCRYPTED_TLV_LIST
                        if (itemTag == CTlvType.ENCRYPTED_TLV_LIST.getTag() && itemNextTag == CTlvType.MAC.getTag() && cTlvList.size() == 1) {
                            type = Type.ENCRYPTED_ENCAPSULATED;
                            supportedItems = new ArrayList<>();
                            supportedItems.add(CTlvType.ENCRYPTED_TLV_LIST);
                            supportedItems.add(CTlvType.MAC);
                        } else if ((itemTag == CTlvType.ECAT_SEQUENCE_NUMBER.getTag()
                                && itemNextTag == CTlvType.COMMAND_DETAILS.getTag())
                                || (itemTag == CTlvType.COMMAND_DETAILS.getTag()
                                && itemNextTag == CTlvType.DEVICE_IDENTITIES.getTag())) {
                            type = Type.NON_ENCRYPTED_ENCAPSULATED;
                        } else {
                            type = Type.NON_ENCAPSULATED;
                            // Plain content is checked against the objects allowed for the outer
                            // command type.
                            supportedItems = getSupportedItems(mProactiveType);
                        }
                    }

                    // Inside non-encrypted encapsulation the outer order repeats (Command Details,
                    // Device Identities, Result) before any optional objects are accepted.
                    if (type == Type.NON_ENCRYPTED_ENCAPSULATED) {
                        if (!encapsulatedCommandDetailsPresent) {
                            // Sequence numbers are accepted only before the inner Command Details;
                            // continue skips the error check below.
                            if (itemTag == CTlvType.ECAT_SEQUENCE_NUMBER.getTag()) {
                                BaseCTlv.instantiate(CTlvType.ECAT_SEQUENCE_NUMBER)
                                        .parse(item.getData(), item.getValueStart(), item.getValueEnd(), itemRoot);
                                continue;
                            }
                            // Command Details
                            if (itemTag == CTlvType.COMMAND_DETAILS.getTag()) {
                                CommandDetails commandDetails = (CommandDetails) BaseCTlv.instantiate(CTlvType.COMMAND_DETAILS);
                                commandDetails.parse(item.getData(), item.getValueStart(), item.getValueEnd(), itemRoot);

                                // as it is encapsulated, add a text to its title
                                itemRoot.setDescription(Utils.usFormat(ENCAPSULATED, itemRoot.description()));
                                // The allowed list now follows the inner command's type rather
                                // than the outer one. MAC is appended because encapsulated content
                                // may end with one, and getSupportedItems returns a fresh mutable
                                // list, so the addition is allowed.
                                supportedItems = getSupportedItems(commandDetails.getProactiveCommandType());
                                supportedItems.add(CTlvType.MAC);
                                encapsulatedCommandDetailsPresent = true;
                            } else {
                                error = true; // Command Details expected
                            }
                        } else if (!encapsulatedDeviceIdentitiesPresent) {
                            // Device Identities object
                            if (itemTag == CTlvType.DEVICE_IDENTITIES.getTag()) {
                                BaseCTlv.instantiate(CTlvType.DEVICE_IDENTITIES)
                                        .parse(item.getData(), item.getValueStart(), item.getValueEnd(), itemRoot);

                                // as it is encapsulated, add a text to its title
                                itemRoot.setDescription(Utils.usFormat(ENCAPSULATED, itemRoot.description()));
                                encapsulatedDeviceIdentitiesPresent = true;
                            } else {
                                error = true; // Device Identities expected
                            }
                        } else if (!encapsulatedResultPresent) {
                            // Result object
                            if (itemTag == CTlvType.RESULT.getTag()) {
                                BaseCTlv.instantiate(CTlvType.RESULT)
                                        .parse(item.getData(), item.getValueStart(), item.getValueEnd(), itemRoot);

                                // as it is encapsulated, add a text to its title
                                itemRoot.setDescription(Utils.usFormat(ENCAPSULATED, itemRoot.description()));
                                encapsulatedResultPresent = true;
                            } else {
                                error = true; // Result expected
                            }
                        } else {
                            // recognized items
                            parseSupported(item, itemRoot, supportedItems);
                        }
                    } else {
                        // recognized items
                        parseSupported(item, itemRoot, supportedItems);
                    }
                }
            }

            // Marks the node as not decoded; this covers the item that broke the expected order
            // and all items that follow it.
            if (error) {
                // not properly decoded or undefined objects
                itemRoot.setError(item);
            }
        }
    }

    /**
     * Looks up the item's tag in the allowed list and parses the value with the matching handler.
     * When no tag matches, elementType stays null; if instantiate then gives null, the node is
     * shown as unknown.
     */
    private void parseSupported(final CTlv item, final DataValueDescriptable itemRoot,
                                final List<CTlvType> supportedItems) {
        CTlvType elementType = null;
        for (CTlvType obj : supportedItems) {
            // The first matching entry wins, so duplicate entries in the list are harmless.
            if (obj.getTag() == item.getTagInt()) {
                elementType = obj;
                break;
            }
        }

        BaseCTlv ctlv = BaseCTlv.instantiate(elementType);
        if (ctlv != null)
            ctlv.parse(item.getData(), item.getValueStart(), item.getValueEnd(), itemRoot);
        else
            itemRoot.setUnknown(item);
    }

    /**
     * Maps a proactive command type to the optional objects its terminal response may carry. A new
     * ArrayList is always returned, and it is empty for null or unlisted types.
     */
    private List<CTlvType> getSupportedItems(ProactiveType type) {
        ArrayList<CTlvType> result = new ArrayList<>();
        if (type == null)
            return result;

        switch (type) {
            case POLL_INTERVAL:
                result.add(CTlvType.DURATION);
                break;
            case SET_UP_CALL:
                result.add(CTlvType.CALL_CONTROL_REQUESTED_ACTION);
                break;
            case GET_INKEY:
                result.add(CTlvType.TEXT_STRING);
                result.add(CTlvType.DURATION);
                break;
            case GET_INPUT:
                result.add(CTlvType.TEXT_STRING);
                break;
            case SELECT_ITEM:
                result.add(CTlvType.ITEM_IDENTIFIER);
                break;
            case PROVIDE_LOCAL_INFORMATION:
                result.add(CTlvType.LOCATION_INFORMATION);
                result.add(CTlvType.IMEI);
                result.add(CTlvType.NETWORK_MEASUREMENT_RESULTS);
                result.add(CTlvType.DATE_TIME_AND_TIME_ZONE);
                result.add(CTlvType.LANGUAGE);
                result.add(CTlvType.ACCESS_TECHNOLOGY);
                result.add(CTlvType.SERVICE_RECORD);
                result.add(CTlvType.ESN);
                result.add(CTlvType.IMEISV);
                result.add(CTlvType.NETWORK_SEARCH_MODE);
                result.add(CTlvType.BATTERY_STATE);
                result.add(CTlvType.MEID);
                result.add(CTlvType.BROADCAST_NETWORK_INFORMATION);
                break;
            case TIMER_MANAGEMENT:
                result.add(CTlvType.TIMER_IDENTIFIER);
                result.add(CTlvType.TIMER_VALUE);
                break;
            case PERFORM_CARD_APDU:
                result.add(CTlvType.R_APDU);
                break;
            case POWER_ON_CARD:
                result.add(CTlvType.CARD_ATR);
                break;
            case GET_READER_STATUS:
                result.add(CTlvType.CARD_READER_STATUS);
                result.add(CTlvType.CARD_READER_IDENTIFIER);
                break;
            case RUN_AT_COMMAND:
                result.add(CTlvType.AT_RESPONSE);
                break;
            case OPEN_CHANNEL:
                result.add(CTlvType.CHANNEL_STATUS);
                result.add(CTlvType.BEARER_DESCRIPTION);
                result.add(CTlvType.BUFFER_SIZE);
                result.add(CTlvType.OTHER_ADDRESS);
                result.add(CTlvType.DNS_SERVER_ADDRESS);
                break;
            case RECEIVE_DATA:
                result.add(CTlvType.CHANNEL_DATA);
                result.add(CTlvType.CHANNEL_DATA_LENGTH);
                break;
            case SEND_DATA:
                result.add(CTlvType.CHANNEL_DATA_LENGTH);
                break;
            case GET_CHANNEL_STATUS:
                result.add(CTlvType.CHANNEL_STATUS);
                break;
            case SERVICE_SEARCH:
                result.add(CTlvType.SERVICE_AVAILABILITY);
                break;
            case GET_SERVICE_INFORMATION:
                result.add(CTlvType.SERVICE_RECORD);
                break;
            case SET_FRAMES:
                result.add(CTlvType.FRAMES_INFORMATION);
                break;
            case GET_FRAMES_STATUS:
                result.add(CTlvType.FRAMES_INFORMATION);
                break;
            case ENCAPSULATED_SESSION_CONTROL:
                result.add(CTlvType.SA_TEMPLATE);
                break;
            // Unlisted command types allow no optional objects, so anything after Result goes
            // through parseSupported unmatched.
            default:
                break;
        }

        return result;
    }

    /**
     * Classification of the objects after the outer Result, chosen once per parse from the first
     * such object and its successor.
     */
    private enum Type {
        NON_ENCAPSULATED, // is default and also for unknown object
        NON_ENCRYPTED_ENCAPSULATED,
        ENCRYPTED_ENCAPSULATED
    }

    /**
     * Exposes what parsing learned: the direction between devices and an optional embedded
     * procedure. Its fields remain null until the matching objects are parsed.
     */
    private static class ExtensionObject
            implements IDirectionExtension, IEmbeddedProcedureExtension {

        private DeviceIdentity sourceDirection;
        private DeviceIdentity destinationDirection;
        private EmbeddedProcedure embeddedProcedure;

        void setSource(DeviceIdentity sourceDirection) {
            this.sourceDirection = sourceDirection;
        }

        void setDestination(DeviceIdentity destinationDirection) {
            this.destinationDirection = destinationDirection;
        }

        void setEmbeddedProcedure(EmbeddedProcedure embeddedProcedure) {
            this.embeddedProcedure = embeddedProcedure;
        }

        /**
         * Each side falls back on its own, so a missing source gives TERMINAL and a missing
         * destination gives UICC; a new Direction is built on every call.
         */
        @Override
        public IDirection getDirection() {
            DeviceIdentity source = sourceDirection != null
                    ? sourceDirection : new DeviceIdentity(DeviceIdentity.Type.TERMINAL);
            DeviceIdentity destination = destinationDirection != null
                    ? destinationDirection : new DeviceIdentity(DeviceIdentity.Type.UICC);
            return new Direction(source, destination);
        }

        @Override
        public EmbeddedProcedure getEmbeddedProcedure() {
            // Null unless a SEND SHORT MESSAGE response found a stored function type that
            // converted to a procedure.
            return embeddedProcedure;
        }
    }
}
