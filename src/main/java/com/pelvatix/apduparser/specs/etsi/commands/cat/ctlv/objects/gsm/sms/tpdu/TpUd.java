/*
 * Parses the TP-User-Data field into DataValueDescriptable children. When the header flag is set,
 * it reads the UDHL octet and walks the user data header one element at a time, handing each
 * element's data to a parser chosen by the nested IEI enum. It then decodes the remaining short
 * message according to the data coding scheme. 8-bit-reference concatenation elements are tracked
 * across separate parse calls through the static PacketSharedDataHolder, and security header
 * elements flag the current CsmData so the message is parsed as a secured command or response
 * packet. Call setAddress before parse and getEmbeddedProcedure after it.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.primitives.SmsDataCodingScheme;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei.ApplicationPortAddressing16;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei.ApplicationPortAddressing8;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei.CompressionControl;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei.ConcatenatedShortMessages16;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei.ConcatenatedShortMessages8;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei.Email;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei.EnhancedVoiceMailInformation;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei.ExtendedObject;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei.HyperlinkFormatElement;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei.NationalLanguageShift;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei.ObjectDistributionIndicator;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei.PredefinedAnimation;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei.PredefinedSound;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei.ReplyAddressElement;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei.ReusedExtendedObject;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei.SmsTextFormatting;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei.SmscControlParameters;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei.SpecialSmsMessageIndication;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei.UDHSourceIndicator;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei.UserDefinedAnimation;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei.UserDefinedPicture;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei.UserDefinedSound;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei.UserPromptIndicator;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei.VariablePicture;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei.WirelessControlMessageProtocol;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei.WvgObject;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.sm.CsmData;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.sm.PacketSharedDataHolder;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.sm.SecuredCommandPacket;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.sm.SecuredResponsePacket;
import com.pelvatix.apduparser.specs.etsi.commands.cat.objects.EmbeddedProcedure;
import com.pelvatix.apduparser.utils.Utils;

public class TpUd implements IDataParsable {
    /**
     * Set only when the short message is parsed as a secured command or response packet; otherwise
     * it keeps its previous value, which is null for a fresh instance.
     */
    private EmbeddedProcedure mEmbeddedProcedure;
    /**
     * When false, parse reads no UDHL and treats every byte of the range as short message.
     */
    private boolean mHeader;
    /**
     * Must be non-null whenever bytes remain after the header, because parse switches on its
     * message coding to decode the short message.
     */
    private SmsDataCodingScheme mDcs;
    /**
     * Passed unchanged to the secured packet parsers; null unless setAddress ran before parse.
     */
    private String mAddress;

    public TpUd(SmsDataCodingScheme dcs, boolean header) {
        mDcs = dcs;
        mHeader = header;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public EmbeddedProcedure getEmbeddedProcedure() {
        return mEmbeddedProcedure;
    }

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable dat) {
        dat.setDescription("TP-UD", "TP-User Data");
        dat.setValue(data, start, end);
        // Total header size in octets, counting the UDHL octet; it stays 0 without a header, so
        // GSM 7-bit decoding then applies no fill shift.
        int udhLen = 0;

        // Concatenation and security state for this message. It becomes non-null only after an
        // 8-bit concatenation element or a CPI/RPI security element, and it decides below whether
        // a secured packet parser is used.
        CsmData csmData = null;
        // The start < end guard keeps an empty range from reading a UDHL octet.
        if (mHeader && start < end) {
            DataValueDescriptable dvhl = new DataValueDescriptable("UDHL");
            dvhl.setValue(data[start++]);
            int udhl = Utils.byteToUnsigned(dvhl.value()[0]);
            dvhl.addValueDescription(String.valueOf(udhl));
            dat.addChild(dvhl);
            udhLen = udhl + 1; // +1 for the UDHL octet itself

            // read all headers.
            for (int headerLen = udhl, i = 0;
                 headerLen > 0 && start < end; i++) {
                // headerLen counts header octets not yet consumed: each element takes one IEI
                // octet, one IEIDL octet and IEIDL data octets. For a header 05 00 03 xx xx xx it
                // goes 5, 4, 3, 0, and the loop ends after one element. The loop also ends when
                // the data runs out or when an element's data exceeds the header length and drives
                // headerLen negative. Elements are labelled a to z in order (IEIa, IEIDLa,
                // IEIb...), and any element after the 26th gets 'x'.
                char iAsChar = i < CHARACTERS.length() ? CHARACTERS.charAt(i) : 'x';
                if (start < end) {
                    DataValueDescriptable iei = new DataValueDescriptable("IEI" + iAsChar);
                    iei.setValue(data[start++]);
                    // Reserved or unassigned values give null: the IEI node then gets no
                    // description and its data is stored as raw bytes.
                    IEI ieiType = IEI.parse(iei.value()[0]);
                    if (ieiType != null) {
                        iei.addValueDescription(Utils.bytesToHex(iei.value()) + " (" + ieiType.description + ")");
                    }

                    dat.addChild(iei);
                    headerLen--;
                    int ieidlValue = 0;
                    // The IEIDL octet is read only if the header still has room; if the header
                    // ends right after an IEI octet, ieidlValue stays 0 and no data is read for
                    // that element.
                    if (headerLen > 0 && start < end) {

                        DataValueDescriptable ieidl = new DataValueDescriptable("IEIDL" + iAsChar);
                        ieidl.setValue(data[start++]);
                        ieidlValue = Utils.byteToUnsigned(ieidl.value()[0]);
                        ieidl.addValueDescription(String.valueOf(ieidlValue));
                        dat.addChild(ieidl);
                        headerLen--;
                    }

                    IDataParsable ieidParsable = null;
                    // A zero length adds no IEID node and leaves ieidParsable null, so a
                    // zero-length concatenation element does not touch the shared CSM state.
                    if (ieidlValue > 0) {
                        // Equivalent to start + ieidlValue <= end, so the last data octet must lie
                        // inside the range: start 10, length 3, end 13 passes (octets 10 to 12),
                        // while end 12 fails.
                        if (start + ieidlValue - 1 < end) {
                            DataValueDescriptable ieid = new DataValueDescriptable("IEID" + iAsChar);
                            if (ieiType != null) {
                                // A fresh parser per element, so parsed state never carries from
                                // one element to the next; null means no dedicated parser, and the
                                // bytes are stored raw.
                                ieidParsable = IEI.getDataParsable(ieiType);
                                if (ieidParsable != null) {
                                    ieidParsable.parse(data, start, start + ieidlValue, ieid);
                                } else {
                                    ieid.setValue(data, start, start + ieidlValue);
                                }
                            } else {
                                ieid.setValue(data, start, start + ieidlValue);
                            }
                            dat.addChild(ieid);
                            // Data octets advance the read position and also count against the
                            // remaining header length.
                            start += ieidlValue;
                            headerLen -= ieidlValue;
                        } else {
                            // When the data overruns the range, everything left is marked invalid
                            // and start jumps to end; this ends the header loop and skips the
                            // short message part.
                            DataValueDescriptable invalidVal = new DataValueDescriptable();
                            invalidVal.setInvalid(data, start, end);
                            dat.addChild(invalidVal);
                            start = end;
                        }
                    }

                    // Acts only on an 8-bit concatenation element whose data was actually parsed;
                    // the cast relies on getDataParsable returning ConcatenatedShortMessages8 for
                    // this type.
                    if (ieiType == IEI.CONCATENATED_SHORT_MESSAGES_8_BIT) {
                        if (ieidParsable != null) {
                            ConcatenatedShortMessages8 csmPacketInfo = (ConcatenatedShortMessages8) ieidParsable;
                            // Fragments with the same reference number share one CsmData through
                            // the static holder: the first one seen creates and saves it, and
                            // later ones update its current number. This state outlives this TpUd
                            // and spans separate parse calls.
                            csmData = PacketSharedDataHolder.retrieveCsm(csmPacketInfo.getReferenceNumber());
                            if (csmData == null) {
                                csmData = new CsmData(
                                        csmPacketInfo.getTotalCount(),
                                        csmPacketInfo.getCurrentNumber());
                                PacketSharedDataHolder.saveCsm(csmPacketInfo.getReferenceNumber(), csmData);
                            } else {
                                csmData.setCurrentNumber(csmPacketInfo.getCurrentNumber());
                            }
                            // On the last fragment (current number equals total count) the entry
                            // is removed from the holder, but the local csmData still serves this
                            // final fragment's short message.
                            if (csmPacketInfo.getCurrentNumber() == csmPacketInfo.getTotalCount()) {
                                PacketSharedDataHolder.removeCsm(csmPacketInfo.getReferenceNumber());
                            }
                        }
                    } else if (ieiType == IEI.USIM_TOOLKIT_SECURITY_HEADER_CPI) {
                        // A security element with no earlier concatenation element is treated as a
                        // single message, fragment 1 of 1.
                        if (csmData == null) {
                            csmData = new CsmData(1, 1);
                        }
                        csmData.setSecuredCommand(true);
                    } else if (ieiType == IEI.USIM_TOOLKIT_SECURITY_HEADER_RPI) {
                        if (csmData == null) {
                            csmData = new CsmData(1, 1);
                        }
                        csmData.setSecuredResponse(true);
                    }

                }
            }
        }
        // With a header, start now points just past the header octets, or equals end if the header
        // consumed or invalidated everything.
        if (start < end) {
            DataValueDescriptable smData = new DataValueDescriptable("SM", "Short Message");
            // A coding value not listed in this switch still adds the SM node, with no value set.
            switch (mDcs.getMessageCoding()) {
                case GSM7:
                    // GSM 7-bit text after a header starts on a septet boundary, so fill bits pad
                    // the header out to a multiple of 7 bits. With UDHL 5, udhLen is 6, giving 48
                    // bits; 48 % 7 = 6, so shift is 1. With udhLen 7 (56 bits) shift is 0. The bit
                    // range from start*8 + shift to end*8 goes to Utils.bitsToByteArray.
                    int bitsFromHeader = udhLen * 8;
                    int shift = bitsFromHeader % 7 > 0 ? 7 - bitsFromHeader % 7 : 0;
                    smData.setValue(Utils.bitsToByteArray(data, start * 8 + shift, end * 8));
                    break;
                case GSM8:
                case UCS2:
                    // GSM8 and UCS2 are handled alike. The secured command flag is checked before
                    // the secured response flag, and with neither flag, or with no CsmData, the
                    // octets are stored raw.
                    if (csmData != null && csmData.isSecuredCommand()) {
                        SecuredCommandPacket secCmdPkt = new SecuredCommandPacket(mAddress, csmData);
                        secCmdPkt.parse(data, start, end, smData);
                        // Only these two branches assign the embedded procedure, so
                        // getEmbeddedProcedure reflects a parse only when a secured packet was
                        // found.
                        mEmbeddedProcedure = secCmdPkt.getEmbeddedProcedure();
                    } else if (csmData != null && csmData.isSecuredResponse()) {
                        SecuredResponsePacket secRspPkt = new SecuredResponsePacket(mAddress, csmData);
                        secRspPkt.parse(data, start, end, smData);
                        mEmbeddedProcedure = secRspPkt.getEmbeddedProcedure();
                    } else {
                        smData.setValue(data, start, end);
                    }
                    break;
            }
            dat.addChild(smData);
        }
    }


    /**
     * Maps a user data header IEI octet to a type that carries a display description and selects
     * the parser for that element's data.
     */
    private enum IEI {
        CONCATENATED_SHORT_MESSAGES_8_BIT("Concatenated short messages, 8-bit reference number"),
        SPECIAL_SMS_MESSAGE_INDICATION("Special SMS Message Indication"),
        NOT_USED("Value not used to avoid misinterpretation as <LF> character"),
        APPLICATION_PORT_ADDRESSING_SCHEME_8("Application port addressing scheme, 8 bit address"),
        APPLICATION_PORT_ADDRESSING_SCHEME_16("Application port addressing scheme, 16 bit address"),
        SMSC_CONTROL_PARAMETERS("SMSC Control Parameters"),
        UDH_SOURCE_INDICATOR("UDH Source Indicator"),
        CONCATENATED_SHORT_MESSAGES_16_BIT("Concatenated short message, 16-bit reference number"),
        WIRELESS_CONTROL_MESSAGE_PROTOCOL("Wireless Control Message Protocol"),
        TEXT_FORMATTING("Text Formatting"),
        PREDEFINED_SOUND("Predefined Sound"),
        USER_DEFINED_SOUND("User Defined Sound (iMelody max 128 bytes)"),
        PREDEFINED_ANIMATION("Predefined Animation"),
        LARGE_ANIMATION("Large Animation"),
        SMALL_ANIMATION("Small Animation"),
        LARGE_PICTURE("Large Picture"),
        SMALL_PICTURE("Small Picture"),
        VARIABLE_PICTURE("Variable Picture"),
        USER_PROMPT_INDICATION("User prompt indicator"),
        EXTENDED_OBJECT("Extended Object"),
        REUSED_EXTENDED_OBJECT("Reused Extended Object"),
        COMPRESSION_CONTROL("Compression Control"),
        OBJECT_DISTRIBUTION_INDICATOR("Object Distribution Indicator"),
        STANDARD_WVG_OBJECT("Standard WVG object"),
        CHARACTER_SIZE_WVG_OBJECT("Character Size WVG object"),
        EXTENDED_OBJECT_DATA_REQUEST_COMMAND("Extended Object Data Request Command"),
        EMAIL("RFC 5322 E-Mail Header"),
        HYPERLINK_FORMAT_ELEMENT("Hyperlink format element"),
        REPLY_ADDRESS_ELEMENT("Reply Address Element"),
        ENHANCED_VOICE_MAIL_INFORMATION("Enhanced Voice Mail Information"),
        NATIONAL_LANGUAGE_SINGLE_SHIFT("National Language Single Shift"),
        NATIONAL_LANGUAGE_LOCKING_SHIFT("National Language Locking Shift"),
        USIM_TOOLKIT_SECURITY_HEADER_CPI("CPI"),
        USIM_TOOLKIT_SECURITY_HEADER_RPI("RPI"),
        USIM_TOOLKIT_SECURITY_HEADER("(U)SIM Toolkit Security Header"),
        SME_TO_SME_SPECIFIC("SME to SME specific use"),
        SC_SPECIFIC("SC specific use");

        /**
         * Shown in brackets after the hex value of the IEI octet.
         */
        String description;

        IEI(String description) {
            this.description = description;
        }

        /**
         * Compares the unsigned value, so octets 0x80 and above give 128 to 255 rather than
         * negatives. Returns null for 2, 27 to 31, 38 to 111, 160 to 191 and every value above 191
         * except 223. All of 114 to 127 map to the generic security header, and 128 to 159 map to
         * SME-to-SME use.
         */
        public static IEI parse(byte data) {
            int iei = Utils.byteToUnsigned(data);
            if (iei == 0)
                return CONCATENATED_SHORT_MESSAGES_8_BIT;
            else if (iei == 1)
                return SPECIAL_SMS_MESSAGE_INDICATION;
            else if (iei == 2)
                return null;
            else if (iei == 3)
                return NOT_USED;
            else if (iei == 4)
                return APPLICATION_PORT_ADDRESSING_SCHEME_8;
            else if (iei == 5)
                return APPLICATION_PORT_ADDRESSING_SCHEME_16;
            else if (iei == 6)
                return SMSC_CONTROL_PARAMETERS;
            else if (iei == 7)
                return UDH_SOURCE_INDICATOR;
            else if (iei == 8)
                return CONCATENATED_SHORT_MESSAGES_16_BIT;
            else if (iei == 9)
                return WIRELESS_CONTROL_MESSAGE_PROTOCOL;
            else if (iei == 10)
                return TEXT_FORMATTING;
            else if (iei == 11)
                return PREDEFINED_SOUND;
            else if (iei == 12)
                return USER_DEFINED_SOUND;
            else if (iei == 13)
                return PREDEFINED_ANIMATION;
            else if (iei == 14)
                return LARGE_ANIMATION;
            else if (iei == 15)
                return SMALL_ANIMATION;
            else if (iei == 16)
                return LARGE_PICTURE;
            else if (iei == 17)
                return SMALL_PICTURE;
            else if (iei == 18)
                return VARIABLE_PICTURE;
            else if (iei == 19)
                return USER_PROMPT_INDICATION;
            else if (iei == 20)
                return EXTENDED_OBJECT;
            else if (iei == 21)
                return REUSED_EXTENDED_OBJECT;
            else if (iei == 22)
                return COMPRESSION_CONTROL;
            else if (iei == 23)
                return OBJECT_DISTRIBUTION_INDICATOR;
            else if (iei == 24)
                return STANDARD_WVG_OBJECT;
            else if (iei == 25)
                return CHARACTER_SIZE_WVG_OBJECT;
            else if (iei == 26)
                return EXTENDED_OBJECT_DATA_REQUEST_COMMAND;
            else if (iei <= 31)
                return null;
            else if (iei == 32)
                return EMAIL;
            else if (iei == 33)
                return HYPERLINK_FORMAT_ELEMENT;
            else if (iei == 34)
                return REPLY_ADDRESS_ELEMENT;
            else if (iei == 35)
                return ENHANCED_VOICE_MAIL_INFORMATION;
            else if (iei == 36)
                return NATIONAL_LANGUAGE_SINGLE_SHIFT;
            else if (iei == 37)
                return NATIONAL_LANGUAGE_LOCKING_SHIFT;
            else if (iei <= 111)
                return null;
            else if (iei == 112)
                return USIM_TOOLKIT_SECURITY_HEADER_CPI;
            else if (iei == 113)
                return USIM_TOOLKIT_SECURITY_HEADER_RPI;
            else if (iei <= 127)
                return USIM_TOOLKIT_SECURITY_HEADER;
            else if (iei <= 159)
                return SME_TO_SME_SPECIFIC;
            else if (iei <= 191)
                return null;
            else if (iei == 223)
                return SC_SPECIFIC;
            return null;
        }

        /**
         * Returns a new parser instance per call, and some types share a parser class, such as the
         * large and small animations. It returns null for NOT_USED, the extended object data
         * request, the three security header types and the SME/SC specific types, and parse then
         * stores those elements' data raw.
         */
        public static IDataParsable getDataParsable(IEI ieiType) {
            switch (ieiType) {
                case CONCATENATED_SHORT_MESSAGES_8_BIT:
                    return new ConcatenatedShortMessages8();
                case SPECIAL_SMS_MESSAGE_INDICATION:
                    return new SpecialSmsMessageIndication();
                case NOT_USED:
                    return null;
                case APPLICATION_PORT_ADDRESSING_SCHEME_8:
                    return new ApplicationPortAddressing8();
                case APPLICATION_PORT_ADDRESSING_SCHEME_16:
                    return new ApplicationPortAddressing16();
                case SMSC_CONTROL_PARAMETERS:
                    return new SmscControlParameters();
                case UDH_SOURCE_INDICATOR:
                    return new UDHSourceIndicator();
                case CONCATENATED_SHORT_MESSAGES_16_BIT:
                    return new ConcatenatedShortMessages16();
                case WIRELESS_CONTROL_MESSAGE_PROTOCOL:
                    return new WirelessControlMessageProtocol();
                case TEXT_FORMATTING:
                    return new SmsTextFormatting();
                case PREDEFINED_SOUND:
                    return new PredefinedSound();
                case USER_DEFINED_SOUND:
                    return new UserDefinedSound();
                case PREDEFINED_ANIMATION:
                    return new PredefinedAnimation();
                case LARGE_ANIMATION:
                case SMALL_ANIMATION:
                    return new UserDefinedAnimation();
                case LARGE_PICTURE:
                case SMALL_PICTURE:
                    return new UserDefinedPicture();
                case VARIABLE_PICTURE:
                    return new VariablePicture();
                case USER_PROMPT_INDICATION:
                    return new UserPromptIndicator();
                case EXTENDED_OBJECT:
                    return new ExtendedObject();
                case REUSED_EXTENDED_OBJECT:
                    return new ReusedExtendedObject();
                case COMPRESSION_CONTROL:
                    return new CompressionControl();
                case OBJECT_DISTRIBUTION_INDICATOR:
                    return new ObjectDistributionIndicator();
                case STANDARD_WVG_OBJECT:
                case CHARACTER_SIZE_WVG_OBJECT:
                    return new WvgObject();
                case EXTENDED_OBJECT_DATA_REQUEST_COMMAND:
                    return null;
                case EMAIL:
                    return new Email();
                case HYPERLINK_FORMAT_ELEMENT:
                    return new HyperlinkFormatElement();
                case REPLY_ADDRESS_ELEMENT:
                    return new ReplyAddressElement();
                case ENHANCED_VOICE_MAIL_INFORMATION:
                    return new EnhancedVoiceMailInformation();
                case NATIONAL_LANGUAGE_SINGLE_SHIFT:
                case NATIONAL_LANGUAGE_LOCKING_SHIFT:
                    return new NationalLanguageShift();
                case USIM_TOOLKIT_SECURITY_HEADER_CPI:
                case USIM_TOOLKIT_SECURITY_HEADER_RPI:
                case USIM_TOOLKIT_SECURITY_HEADER:
                    return null;
                case SME_TO_SME_SPECIFIC:
                    return null;
                case SC_SPECIFIC:
                    return null;

            }
            return null;
        }
    }

    /**
     * Source of the per-element label letters; its length of 26 decides when labels fall back to
     * 'x'.
     */
    private static final String CHARACTERS = "abcdefghijklmnopqrstuvwxyz";
}
