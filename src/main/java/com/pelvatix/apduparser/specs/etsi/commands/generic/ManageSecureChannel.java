/*
 * Describes one secure-channel management APDU for the parser. init decodes P1 into a
 * sub-procedure and P2 into a data block kind, and every later call switches on those two stored
 * enums. The sub-procedure chooses which annotated holder class is passed to
 * DataValueDescriptable.createFromBerTlv for command or response data, and which short label is
 * shown. Nested holder classes declare BER-TLV tags with @Tag, and IDataParsable implementations
 * decode tag values that have a fixed byte layout. init must run before the describing methods,
 * because they read the fields it sets.
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.extensions.ICommandExtension;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.objects.Aid;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.specs.etsi.commands.generic.managesecurechannel.EstabilishConnectionSaCommandData;
import com.pelvatix.apduparser.specs.etsi.commands.generic.managesecurechannel.EstabilishConnectionSaResponseData;
import com.pelvatix.apduparser.specs.etsi.commands.generic.managesecurechannel.EstabilishMasterSaCommandData;
import com.pelvatix.apduparser.specs.etsi.commands.generic.managesecurechannel.EstabilishMasterSaResponseData;
import com.pelvatix.apduparser.specs.etsi.commands.generic.managesecurechannel.EstabilishSaStartSecureChannelCommandData;
import com.pelvatix.apduparser.specs.etsi.commands.generic.managesecurechannel.SupportedKeyAgreementMethods;
import com.pelvatix.apduparser.utils.Utils;

import java.util.List;

public class ManageSecureChannel implements ICommandDescriptor {

    private final static String DESCRIPTION = "This command performs the functionality to manage APDU based secure channels";
    private final static String SHORT_DESC_ENDPOINTS = "Endpoints";
    private final static String SHORT_DESC_MASTER_SA = "Master SA";
    private final static String SHORT_DESC_CONNECT_SA = "Connect SA";
    private final static String SHORT_DESC_START_SC = "Start SC";
    private final static String SHORT_DESC_END_SC = "End SC";

    /**
     * Set by init from P1. It is null when the low nibble of P1 is above 4, and then every
     * sub-procedure branch below falls through and returns null.
     */
    private SubProcedureType mSubProcedureType;
    /**
     * Set by init from the top three bits of P2. It only feeds the P2 text and plays no part in
     * choosing a data layout.
     */
    private DataBlockType mDataBlockType;

    @Override
    public boolean init(byte p1, byte p2, int commandDataLen, int responseDataLen) {
        mSubProcedureType = SubProcedureType.parse(p1);
        mDataBlockType = DataBlockType.parse(p2);
        // The command counts as understood only when both parameter bytes map to a known value.
        // For example, P1=0x01 with P2=0xC0 gives a Master SA sub-procedure but no block type, so
        // the result is false.
        return mSubProcedureType != null && mDataBlockType != null;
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
        // Guarded because init may have left the field null for an unknown P1.
        return mSubProcedureType != null ? Utils.toList(mSubProcedureType.description) : null;
    }

    @Override
    public List<String> getP2Description() {
        return mDataBlockType != null ? Utils.toList(mDataBlockType.description) : null;
    }

    @Override
    public IDataValueDescriptable getCommandDataDescription(byte[] commandData) {
        // Retrieving endpoints has no branch here, so its command data gets no description and
        // null is returned, as it is for an unknown sub-procedure.
        IDataValueDescriptable result = null;
        if (mSubProcedureType == SubProcedureType.ESTABLISH_SA_MASTER_SA) {
            result = DataValueDescriptable.createFromBerTlv(EstabilishMasterSaCommand.class, commandData);
        } else if (mSubProcedureType == SubProcedureType.ESTABLISH_SA_CONNECTION_SA) {
            result = DataValueDescriptable.createFromBerTlv(EstabilishConnectionSaCommand.class, commandData);
        } else if (mSubProcedureType == SubProcedureType.START_SECURE_CHANNEL) {
            result = DataValueDescriptable.createFromBerTlv(EstabilishSaStartSecureChannelCommand.class, commandData);
        } else if (mSubProcedureType == SubProcedureType.TERMINATE_SECURE_CHANNEL_SA) {
            // Unlike the other branches, the terminate command uses a holder class declared in
            // this file, with its own per-field parsers.
            result = DataValueDescriptable.createFromBerTlv(TerminateSecureChannelSaCommandData.class, commandData);
        }
        return result;
    }

    @Override
    public IDataValueDescriptable getResponseDataDescription(byte[] responseData) {
        // Only the terminate sub-procedure has no response branch, so its response is described as
        // null.
        IDataValueDescriptable result = null;
        if (mSubProcedureType == SubProcedureType.RETRIEVE_UICC_ENDPOINTS) {
            result = DataValueDescriptable.createFromBerTlv(Endpoints.class, responseData);
        } else if (mSubProcedureType == SubProcedureType.ESTABLISH_SA_MASTER_SA) {
            result = DataValueDescriptable.createFromBerTlv(EstabilishMasterSaResponse.class, responseData);
        } else if (mSubProcedureType == SubProcedureType.ESTABLISH_SA_CONNECTION_SA) {
            result = DataValueDescriptable.createFromBerTlv(EstabilishConnectionSaResponse.class, responseData);
        } else if (mSubProcedureType == SubProcedureType.START_SECURE_CHANNEL) {
            // The Start Secure Channel response is the only one parsed from outer tag 0x53 rather
            // than 0x73.
            result = DataValueDescriptable.createFromBerTlv(EstabilishSaStartSecureChannelResponseData.class, responseData);
        }
        return result;
    }

    @Override
    public String getShortDescription() {
        // Picks a short label from the sub-procedure alone. P2 never changes it, and an unknown
        // sub-procedure gives null.
        String result = null;
        if (mSubProcedureType == SubProcedureType.RETRIEVE_UICC_ENDPOINTS) {
            result = SHORT_DESC_ENDPOINTS;
        } else if (mSubProcedureType == SubProcedureType.ESTABLISH_SA_MASTER_SA) {
            result = SHORT_DESC_MASTER_SA;
        } else if (mSubProcedureType == SubProcedureType.ESTABLISH_SA_CONNECTION_SA) {
            result = SHORT_DESC_CONNECT_SA;
        } else if (mSubProcedureType == SubProcedureType.START_SECURE_CHANNEL) {
            result = SHORT_DESC_START_SC;
        } else if (mSubProcedureType == SubProcedureType.TERMINATE_SECURE_CHANNEL_SA) {
            result = SHORT_DESC_END_SC;
        }
        return result;
    }

    @Override
    public ICommandExtension getExtensionObject() {
        return null;
    }

    @Override
    public Status getStatusDescription(byte sw1, byte sw2) {
        return null;
    }

    private enum SubProcedureType {
        RETRIEVE_UICC_ENDPOINTS("Retrieve UICC Endpoints"),
        ESTABLISH_SA_MASTER_SA("Establish SA - Master SA"),
        ESTABLISH_SA_CONNECTION_SA("Establish SA - Connection SA"),
        START_SECURE_CHANNEL("Start Secure Channel"),
        TERMINATE_SECURE_CHANNEL_SA("Terminate secure channel SA");

        String description;

        SubProcedureType(String description) {
            this.description = description;
        }

        public static SubProcedureType parse(byte raw) {
            // Only the low four bits of P1 select the sub-procedure, so the upper nibble is
            // ignored. For example, 0x13 and 0x03 both give START_SECURE_CHANNEL, and values 5 to
            // 15 give null.
            switch (raw & 0x0F) {
                case 0x00:
                    return RETRIEVE_UICC_ENDPOINTS;
                case 0x01:
                    return ESTABLISH_SA_MASTER_SA;
                case 0x02:
                    return ESTABLISH_SA_CONNECTION_SA;
                case 0x03:
                    return START_SECURE_CHANNEL;
                case 0x04:
                    return TERMINATE_SECURE_CHANNEL_SA;
            }
            return null;
        }
    }

    private enum DataBlockType {
        CMD_DATA_FIRST_BLOCK("First block of command data"),
        CMD_DATA_NEXT_BLOCK("Next block of command data"),
        CMD_DATA_RETR_BLOCK("Retransmit previous block of command data"),
        RSP_DATA_FIRST_BLOCK("First block of response data"),
        RSP_DATA_NEXT_BLOCK("Next block of response data"),
        RSP_DATA_RETR_BLOCK("Retransmit previous block of response data");

        String description;

        DataBlockType(String description) {
            this.description = description;
        }

        public static DataBlockType parse(byte raw) {
            // The block kind sits in bits 7 to 5 of P2, and masking with 0xE0 after int promotion
            // drops the sign extension. For example, P2=0xA0 gives (0xA0 & 0xE0) >> 5 = 5, the
            // first response block, while 6 and 7 give null. The low five bits are ignored.
            switch ((raw & 0xE0) >> 5) {
                case 0x00:
                    return CMD_DATA_NEXT_BLOCK;
                case 0x01:
                    return RSP_DATA_NEXT_BLOCK;
                case 0x02:
                    return CMD_DATA_RETR_BLOCK;
                case 0x03:
                    return RSP_DATA_RETR_BLOCK;
                case 0x04:
                    return CMD_DATA_FIRST_BLOCK;
                case 0x05:
                    return RSP_DATA_FIRST_BLOCK;
            }
            return null;
        }
    }

    /**
     * Response layout for endpoint retrieval: a 0x73 container holding a UICC ID under 0x81 and
     * endpoint information under 0x82.
     */
    private static class Endpoints {
        @Tag(0x73)
        @Description("Endpoints")
        Container berTlvContainer;

        static class Container {
            @Tag(0x81)
            @Description("UICC ID")
            Object uiccIdTlv;
            @Tag(0x82)
            Object endpointInformation;

            /**
             * Returns a fresh EndpointInformation parser for the field of the same name.
             */
            static IDataParsable endpointInformation() {
                return new EndpointInformation();
            }

            /**
             * Decodes the 0x82 value as a fixed layout: byte 0 is the endpoint type, bytes 1 to 4
             * the secure channel capability, bytes 5 and 6 the port, and everything from byte 7 on
             * the endpoint AID. Each part is added only when the value is long enough to reach it,
             * so a short value yields a partial description without reading past end.
             */
            static class EndpointInformation implements IDataParsable {

                @Override
                public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {
                    parent.setDescription("Endpoint information");
                    DataValueDescriptable current;
                    int len = end - start;

                    // A one-byte value yields only the type. Type bytes other than 1 and 2 are
                    // shown without any explanation line.
                    if (len > 0) {
                        current = new DataValueDescriptable("Endpoint type");
                        current.setValue(data, start, start + 1);
                        byte b = current.value()[0];
                        if (b == 0x01) {
                            current.addValueDescription("Platform level secure channel endpoint");
                        } else if (b == 0x02) {
                            current.addValueDescription("Application level secure channel endpoint");
                        }
                        parent.addChild(current);
                    }

                    // Needs at least five bytes, so that all four capability bytes at offsets 1 to
                    // 4 lie inside the value. The child gets its title from SecureChanelCapability
                    // itself.
                    if (len > 4) {
                        current = new DataValueDescriptable();
                        new SecureChanelCapability().parse(data, start + 1, start + 5, current);
                        parent.addChild(current);
                    }

                    // The port bytes sit at offsets 5 and 6, so seven bytes are required. 0xFFFF
                    // is shown as None, and any other value as hex.
                    if (len > 6) {
                        current = new DataValueDescriptable("Endpoint Port number");
                        current.setValue(data, start + 5, start + 7);
                        int value = Utils.bytesToInt(current.value());
                        if (value == 0xFFFF) {
                            current.addValueDescription("None");
                        } else {
                            current.addValueDescription(Utils.bytesToHex(current.value()));
                        }
                        parent.addChild(current);
                    }

                    // All bytes from offset 7 up to end go to the Aid parser as one identifier.
                    // For example, a 23-byte value gives a 16-byte AID.
                    if (len > 7) {
                        current = new DataValueDescriptable("Endpoint identifier",
                                "The endpoint identifier is the AID value of the application that hosts the endpoint");
                        new Aid().parse(data, start + 7, end, current);
                        parent.addChild(current);
                    }

                }

                /**
                 * Decodes the four capability bytes in order: a transport bitmap, a channel type
                 * bitmap that also carries the SA count, the key agreement methods, and the
                 * maximum container size.
                 */
                static class SecureChanelCapability implements IDataParsable {
                    @Override
                    public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {
                        parent.setDescription("Endpoint Secure channel capability");
                        DataValueDescriptable current;
                        int len = end - start;

                        if (len > 0) {
                            current = new DataValueDescriptable("Transport support");
                            current.setValue(data, start, start + 1);
                            byte value = current.value()[0];
                            // Each set bit among 0 to 2 adds its own line. For example, a byte of
                            // 0x05 lists both APDU and BIP IP access, and 0x00 adds no lines.
                            if (Utils.bitIsSet(value, 0)) {
                                current.addValueDescription("Accessible via APDU interface");
                            }
                            if (Utils.bitIsSet(value, 1)) {
                                current.addValueDescription("Accessible via USB IP interface");
                            }
                            if (Utils.bitIsSet(value, 2)) {
                                current.addValueDescription("Accessible via BIP IP interface");
                            }
                            parent.addChild(current);
                        }

                        if (len > 1) {
                            current = new DataValueDescriptable("Supported secure channel types");
                            current.setValue(data, start + 1, start + 2);
                            byte value = current.value()[0];
                            if (Utils.bitIsSet(value, 0)) {
                                current.addValueDescription("TLS");
                            }
                            if (Utils.bitIsSet(value, 1)) {
                                current.addValueDescription("IPsec");
                            }
                            if (Utils.bitIsSet(value, 2)) {
                                current.addValueDescription("APDU secure channel");
                            }
                            if (Utils.bitIsSet(value, 3)) {
                                current.addValueDescription("Proprietary type known to both parties");
                            }
                            // Bits 4 and 5 hold the number of concurrent connection SAs minus one.
                            // For example, 0x25 gives (0x25 >> 4) & 0x03 = 2, meaning three SAs,
                            // alongside TLS and APDU secure channel from bits 0 and 2.
                            int saSupport = (value >> 4) & 0x03;
                            if (saSupport == 0) {
                                current.addValueDescription("No information given");
                            } else if (saSupport == 1) {
                                current.addValueDescription("Two connection SAs supported concurrently");
                            } else if (saSupport == 2) {
                                current.addValueDescription("Three connection SAs supported concurrently");
                            } else if (saSupport == 3) {
                                current.addValueDescription("Four connection SAs supported concurrently");
                            }
                            if (Utils.bitIsSet(value, 7)) {
                                current.addValueDescription("Secure channel required for all communication to this endpoint");
                            }
                            parent.addChild(current);
                        }

                        if (len > 2) {
                            current = new DataValueDescriptable("Supported secure channel types");
                            // The third capability byte is decoded by the shared
                            // SupportedKeyAgreementMethods parser over exactly that one byte.
                            new SupportedKeyAgreementMethods().parse(data, start + 2, start + 3, current);
                            parent.addChild(current);
                        }

                        if (len > 3) {
                            current = new DataValueDescriptable("Maximum data container size");
                            current.setValue(data, start + 3, start + 4);
                            // The single size byte goes through byteToUnsigned before it is
                            // printed with a bytes suffix.
                            current.addValueDescription(Utils.byteToUnsigned(current.value()[0]) + " bytes");
                            parent.addChild(current);
                        }
                    }
                }
            }

        }
    }

    /**
     * Each of these thin wrappers names the 0x73 container and hands its content to a holder class
     * from the managesecurechannel package. This way the same outer tag maps to a different layout
     * for each sub-procedure.
     */
    private static class EstabilishMasterSaCommand {
        @Tag(0x73)
        @Description("Establish SA - Master SA")
        EstabilishMasterSaCommandData berTlvContainer;
    }

    private static class EstabilishMasterSaResponse {
        @Tag(0x73)
        @Description("Establish SA - Master SA")
        EstabilishMasterSaResponseData berTlvContainer;
    }

    private static class EstabilishConnectionSaCommand {
        @Tag(0x73)
        @Description("Establish SA - Connection SA")
        EstabilishConnectionSaCommandData berTlvContainer;
    }

    private static class EstabilishConnectionSaResponse {
        @Tag(0x73)
        @Description("Establish SA - Connection SA")
        EstabilishConnectionSaResponseData berTlvContainer;
    }

    private static class EstabilishSaStartSecureChannelCommand {
        @Tag(0x73)
        @Description("Establish SA - Start Secure Channel")
        EstabilishSaStartSecureChannelCommandData berTlvContainer;
    }

    /**
     * Response to Start Secure Channel: a 0x53 tag whose value carries the session number.
     */
    private static class EstabilishSaStartSecureChannelResponseData {
        @Tag(0x53)
        SessionNumber sessionNumber;

        /**
         * Returns a fresh SessionNumber parser for the field of the same name.
         */
        static IDataParsable sessionNumber() {
            return new SessionNumber();
        }

        static class SessionNumber implements IDataParsable {
            @Override
            public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {
                parent.setDescription("Establish SA - Start Secure Channel");
                DataValueDescriptable current;
                int len = end - start;

                if (len > 0) {
                    current = new DataValueDescriptable("Session number");
                    current.setValue(data, start, start + 1);
                    // The session number is the top two bits of the first byte. The unsigned shift
                    // followed by a mask of 3 discards the sign-extended bits, so 0x80 reads as 2
                    // and 0xC0 as 3.
                    current.addValueDescription(String.valueOf((current.value()[0] >>> 6) & 0x3));
                    parent.addChild(current);
                }
            }
        }

    }

    /**
     * Terminate command data: a 0x73 container that may hold a master SA ID under 0x88 and a
     * connection SA ID under 0x8B.
     */
    private static class TerminateSecureChannelSaCommandData {

        @Tag(0x73)
        @Description("Terminate Secure Channel SA")
        Container berTlvContainer;

        static class Container {
            @Tag(0x88)
            MasterSaId masterSaId;
            @Tag(0x8B)
            ConnectionSaId connectionSaId;

            static IDataParsable masterSaId() {
                return new MasterSaId();
            }

            static IDataParsable connectionSaId() {
                return new ConnectionSaId();
            }

            /**
             * The value is a 16-byte master SA ID followed by a 16-byte MAC. A value under 16
             * bytes produces no children, and a value of 16 to 31 bytes produces only the ID.
             */
            static class MasterSaId implements IDataParsable {

                @Override
                public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {
                    parent.setDescription("Master SA ID");
                    DataValueDescriptable current;
                    int len = end - start;

                    // len > 15 means at least 0x10 bytes, which is the full ID.
                    if (len > 15) {
                        current = new DataValueDescriptable("MSA ID", "Master SA ID");
                        current.setValue(data, start, start + 0x10);
                        parent.addChild(current);
                    }

                    // The MAC is shown only when all 32 bytes are present. Any bytes past 0x20 are
                    // not described.
                    if (len > 31) {
                        current = new DataValueDescriptable("MAC");
                        current.setValue(data, start + 0x10, start + 0x20);
                        parent.addChild(current);
                    }
                }
            }

            /**
             * Uses the same 16-plus-16-byte split as MasterSaId, here for the connection SA.
             */
            static class ConnectionSaId implements IDataParsable {

                @Override
                public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {
                    parent.setDescription("Connection SA ID");
                    DataValueDescriptable current;
                    int len = end - start;

                    if (len > 15) {
                        current = new DataValueDescriptable("CSA ID", "Connection SA ID");
                        current.setValue(data, start, start + 0x10);
                        parent.addChild(current);
                    }

                    if (len > 31) {
                        current = new DataValueDescriptable("MAC");
                        current.setValue(data, start + 0x10, start + 0x20);
                        parent.addChild(current);
                    }
                }
            }
        }
    }
}
