/*
 * Decodes the bearer capability information element found inside GSM capability configuration
 * parameters into a tree of DataValueDescriptable nodes, one node per field with readable text.
 * The outer parse caps the input at sixteen bytes and hands it to the nested BearerCapabilityItem,
 * whose single parse method walks the octets in order with a running offset. The first byte gives
 * the content length, and each later octet is read only if it lies inside both the slice and that
 * declared length. Octet 3 chooses the branch. A speech bearer goes on to speech version octets.
 * Any other bearer goes on to octets 4 to 7, including optional extension octets chained from
 * octets 5 and 6, each read only while the previous octet's extension flag is clear.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point used through IDataParsable. It does no decoding itself and only wraps the bearer
 * capability result in one new child node of root.
 */
public class GsmCapabilityConfigurationParameters implements IDataParsable {

    @Override
    public void parse(final byte[] data, final int start, final int end, final DataValueDescriptable root) {
        // A fresh node collects every decoded field, so the element's fields appear grouped under
        // one child of root instead of mixed with root's other children.
        DataValueDescriptable child = new DataValueDescriptable();
        BearerCapabilityItem bcItem = new BearerCapabilityItem();
        // The slice end is capped at start + 16, so at most the length octet and fifteen content
        // octets are examined. For example, start 4 and end 40 give a slice ending at 20, while a
        // shorter input keeps its own end.
        bcItem.parse(data, start, Math.min(end, start + 16), child);

        // The child is attached after parsing, and it is attached even when the slice was empty;
        // it then carries only the description set by the item parser.
        root.addChild(child);
    }

    /**
     * Decodes one bearer capability element whose first byte is its content length and whose
     * following bytes are octet 3 onward. It keeps no fields, so all progress lives in the local
     * offset and flags of parse.
     */
    static class BearerCapabilityItem implements IDataParsable {

        @Override
        public void parse(final byte[] data, final int start, final int end, final DataValueDescriptable root) {

            // The description is set before any bounds check, so an empty or inverted range still
            // yields a labelled node.
            root.setDescription("Bearer capability information element");

            // length counts the bytes available in the slice. When end is not greater than start
            // it is zero or negative, and every guard below fails.
            int length = end - start;
            // offset indexes the slice relative to start: 0 is the length byte, 1 is octet 3, and
            // later octets sit wherever each branch has advanced it.
            int offset = 0;
            // contentLength stays 0 when there is no length byte, which makes every later guard
            // fail: at offset 1, contentLength > offset - 1 becomes 0 > 0, which is false.
            int contentLength = 0;
            // Set from the information transfer capability in octet 3. It selects the speech
            // version path and skips octets 4 to 7 entirely.
            boolean isSpeech = false;
            // Set when the capability value is 5; it later decides whether octet 5a yields an
            // Other ITC node.
            boolean isOtherITC = false;
            // Only a non-empty slice has a length byte to read.
            if (length > offset) {
                DataValueDescriptable lengthDescr = new DataValueDescriptable("Length of contents");
                lengthDescr.setValue(data[start + offset]);
                // The stored byte is read back through Utils.byteToUnsigned, and the guards below
                // treat the result as the number of content octets after the length byte.
                contentLength = Utils.byteToUnsigned(lengthDescr.value()[0]);
                lengthDescr.addValueDescription(String.valueOf(contentLength));
                root.addChild(lengthDescr);
            }

            // offset now points at octet 3. It advances even without a length byte, and the guard
            // then fails because contentLength is still 0.
            offset++;
            // Guard used for every octet: the byte must lie inside the slice (length > offset) and
            // inside the declared contents (offset - 1 < contentLength, because content octet k
            // sits at offset k + 1). With length 10 and contentLength 2, offsets 1 and 2 pass,
            // while offset 3 fails because 2 > 2 is false.
            if (length > offset && contentLength > offset - 1) {
                // octet3 stays in scope for the whole speech path, which reads its radio channel
                // bits a second time after the speech versions are decoded.
                byte octet3 = data[start + offset];
                // The low three bits are the information transfer capability; for octet3 0x61 this
                // gives 1, unrestricted digital information. Values 4 and 6 match no branch below,
                // so they are stored as a number without text.
                int infoTransferCap = octet3 & 7;

                DataValueDescriptable infoTransferCapability = new DataValueDescriptable("Information transfer capability");
                // The node stores only the extracted three-bit field, not the whole octet.
                infoTransferCapability.setValue((byte) infoTransferCap);
                root.addChild(infoTransferCapability);
                if (infoTransferCap == 0) {
                    infoTransferCapability.addValueDescription("Speech");
                    // Only this value switches the parser to the speech layout, which decodes
                    // octet 3a onward and skips octets 4 to 7.
                    isSpeech = true;
                } else if (infoTransferCap == 1) {
                    infoTransferCapability.addValueDescription("Unrestricted digital information");
                } else if (infoTransferCap == 2) {
                    infoTransferCapability.addValueDescription("3.1 kHz audio, ex PLMN");
                } else if (infoTransferCap == 3) {
                    infoTransferCapability.addValueDescription("Facsimile group 3");
                } else if (infoTransferCap == 5) {
                    infoTransferCapability.addValueDescription("Other ITC");
                    // Remembered for octet 5a, the only place an Other ITC field is decoded.
                    isOtherITC = true;
                } else if (infoTransferCap == 7) {
                    infoTransferCapability.addValueDescription("Alternate speech/facsimile group 3 - starting with speech");
                }

                DataValueDescriptable transferMode = new DataValueDescriptable("Transfer mode");
                // Transfer mode is a single flag at index 3. The node gets only text and no stored
                // value.
                transferMode.addValueDescription(Utils.bitIsSet(octet3, 3) ? "Packet mode" : "Circuit mode");
                root.addChild(transferMode);

                DataValueDescriptable codingStandard = new DataValueDescriptable("Coding standard");
                root.addChild(codingStandard);
                // A clear flag at index 4 means GSM coding; a set flag is labelled reserved
                // without further decoding.
                if (!Utils.bitIsSet(octet3, 4)) {
                    codingStandard.addValueDescription("GSM");
                } else {
                    codingStandard.addValueDescription("Reserved");
                }

                DataValueDescriptable radioChannelReq = new DataValueDescriptable("Radio channel requirement");
                root.addChild(radioChannelReq);

                // Created before the branch so the speech path can fill it from the radio channel
                // bits now and replace those texts later with versions read from octet 3a onward.
                // Only the speech branch attaches it to root.
                DataValueDescriptable speechVersionIndicator = new DataValueDescriptable("Speech version indicator");
                // Bits 5 and 6 of octet 3. The mask after the shift drops the sign bits of the
                // signed byte, so 0xE0, which is -32, gives -32 >> 5 = -1 and -1 & 3 = 3, the same
                // as the unsigned reading. The result is therefore always 0 to 3, and the default
                // cases of the switches below are not reached.
                int radioChannelReqValue = (octet3 >> 5) & 3;
                // For data bearers the two bits are read only as a rate requirement and
                // preference. For speech they also produce a default speech version list.
                if (!isSpeech) {

                    switch (radioChannelReqValue) {
                        case 0:
                            radioChannelReq.addValueDescription("Reserved");
                            break;
                        case 1:
                            radioChannelReq.addValueDescription("Full rate support only mobile station");
                            break;
                        case 2:
                            radioChannelReq.addValueDescription("Dual rate support mobile station / Half rate preferred");
                            break;
                        case 3:
                            radioChannelReq.addValueDescription("Dual rate support mobile station / Full rate preferred");
                            break;
                        default:
                            break;
                    }
                } else {

                    // In speech mode the same two bits give both the radio requirement and default
                    // speech versions in preference order: value 3 lists full rate first, value 2
                    // lists half rate first.
                    switch (radioChannelReqValue) {
                        case 0:
                            radioChannelReq.addValueDescription("Reserved");
                            speechVersionIndicator.addValueDescription("Reserved");
                            break;
                        case 1:
                            radioChannelReq.addValueDescription("Full rate support only mobile station");
                            speechVersionIndicator.addValueDescription("GSM full rate speech version 1");
                            break;
                        case 2:
                            radioChannelReq.addValueDescription("Dual rate support mobile station");
                            speechVersionIndicator.addValueDescription("GSM half rate speech version 1");
                            speechVersionIndicator.addValueDescription("GSM full rate speech version 1");
                            break;
                        case 3:
                            radioChannelReq.addValueDescription("Dual rate support mobile station");
                            speechVersionIndicator.addValueDescription("GSM full rate speech version 1");
                            speechVersionIndicator.addValueDescription("GSM half rate speech version 1");
                            break;
                        default:
                            break;
                    }

                    // Attached before octet 3a is examined, so it appears with the default
                    // versions even when octet 3a is absent or yields no speech version.
                    root.addChild(speechVersionIndicator);
                }

                // A clear extension flag at index 7 of octet 3 means octet 3a follows.
                if (!Utils.bitIsSet(octet3, 7)) {
                    // The step happens before the speech test, so a data bearer also steps over
                    // octet 3a. Its octet 4 is then read at offset 3 instead of 2 by the
                    // pre-increment further down.
                    offset++;

                    // Only speech bearers decode octet 3a and its successors here, under the same
                    // bounds guard as octet 3 at the new offset.
                    if (isSpeech && length > offset && contentLength > offset - 1) {

                        // The node's value becomes every byte from octet 3a to the slice end, not
                        // just the speech version octets.
                        speechVersionIndicator.setValue(data, start + offset, end);

                        byte octet3a = data[start + offset];
                        // The CTM indicator comes only from octet 3a, and only when its flag at
                        // index 6 is clear. The loop below reads this same byte again as its first
                        // speech version octet.
                        if (!Utils.bitIsSet(octet3a, 6)) {

                            DataValueDescriptable ctmIndicator = new DataValueDescriptable("CTM", "CTM text telephony indicator");
                            ctmIndicator.addValueDescription(Utils.bitIsSet(octet3a, 5)
                                    ? "CTM text telephony is supported" : "CTM text telephony is not supported");
                            root.addChild(ctmIndicator);
                        }

                        // Speech versions are gathered in octet order and replace the defaults
                        // only when at least one is found.
                        List<String> speechVersionList = new ArrayList<String>();
                        // Starts at octet 3a and walks forward under the same two bounds as the
                        // guards. It stops at the slice end or after the last declared content
                        // octet, whichever comes first, unless a terminating flag ends it sooner.
                        for (int i = offset; i < length && (i - 1) < contentLength; i++) {
                            byte speechVersionByte = data[start + i];

                            // Only octets with a clear flag at index 6 contribute a speech
                            // version. Other octets are passed over, but they still end the loop
                            // if their flag at index 7 is set.
                            if (!Utils.bitIsSet(speechVersionByte, 6)) {
                                String speechVersionDescription = null;
                                // The low four bits are the speech version code; a byte 0x02 gives
                                // 2, GSM full rate speech version 2. Codes 3, 9, 10 and 12 to 14
                                // have no case here.
                                switch (speechVersionByte & 0xf) {
                                    case 0:
                                        speechVersionDescription = "GSM full rate speech version 1";
                                        break;
                                    case 1:
                                        speechVersionDescription = "GSM half rate speech version 1";
                                        break;
                                    case 2:
                                        speechVersionDescription = "GSM full rate speech version 2";
                                        break;
                                    case 4:
                                        speechVersionDescription = "GSM full rate speech version 3";
                                        break;
                                    case 5:
                                        speechVersionDescription = "GSM half rate speech version 3";
                                        break;
                                    case 6:
                                        speechVersionDescription = "GSM full rate speech version 4";
                                        break;
                                    case 7:
                                        speechVersionDescription = "GSM half rate speech version 4";
                                        break;
                                    case 8:
                                        speechVersionDescription = "GSM full rate speech version 5";
                                        break;
                                    case 11:
                                        speechVersionDescription = "GSM half rate speech version 6";
                                        break;
                                    case 15:
                                        speechVersionDescription = "No speech version supported for GERAN";
                                        break;
                                    default:
                                        break;
                                }
                                speechVersionList.add(speechVersionDescription);
                            }

                            // A set flag at index 7 marks the last speech version octet; a clear
                            // flag lets the loop move to the next byte.
                            if (Utils.bitIsSet(speechVersionByte, 7)) {
                                break;
                            }
                        }

                        // When no version was decoded, the defaults derived from octet 3 stay and
                        // no extra radio channel text is added.
                        if (speechVersionList.size() > 0) {

                            // setValueDescription replaces the default list built from octet 3
                            // with the decoded list.
                            speechVersionIndicator.setValueDescription(speechVersionList);
                            // The radio channel bits are read again from octet 3 to append texts
                            // on supported and preferred rates. Value 0 adds nothing.
                            switch ((octet3 >> 5) & 3) {
                                case 1:
                                    radioChannelReq.addValueDescription("The mobile station supports at least full rate speech "
                                            + "version 1 but does not support half rate speech version 1");
                                    break;
                                case 2:
                                    radioChannelReq.addValueDescription("The mobile station supports at least full rate speech "
                                            + "version 1 and half rate speech version 1");
                                    radioChannelReq.addValueDescription("The mobile station has a greater preference "
                                            + "for half rate speech version 1 than for full rate speech version 1");
                                    break;
                                case 3:
                                    radioChannelReq.addValueDescription("The mobile station supports at least full rate speech "
                                            + "version 1 and half rate speech version 1");
                                    radioChannelReq.addValueDescription("The mobile station has a greater preference "
                                            + "for full rate speech version 1 than for half rate speech version 1");
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }

            // Speech bearers end here; only data bearers have octets 4 to 7 decoded. Each of those
            // octets pre-increments offset inside its guard, so offset still advances by one when
            // the previous octet was absent, and the larger offset makes every later guard fail as
            // well.
            if (!isSpeech) {
                // The pre-increment moves to octet 4: offset 2 when octet 3 announced no
                // extension, or offset 3 when octet 3a was stepped over.
                if (length > ++offset && contentLength > offset - 1) {
                    byte octet4 = data[start + offset];

                    DataValueDescriptable dataCompression = new DataValueDescriptable("Data compression");
                    /*
                     * data compression Not possible/not allowed/Possible/Allowed
                     */
                    dataCompression.addValueDescription(Utils.bitIsSet(octet4, 6)
                            ? "Possible / Allowed (Network to MS / MS to Network)" : "Not possible / Not allowed (Network to MS / MS to Network)");
                    root.addChild(dataCompression);

                    DataValueDescriptable structure = new DataValueDescriptable("Structure");
                    // Bits 4 and 5 of octet 4. Values 0 and 3 are described; 1 and 2 keep only the
                    // stored number.
                    int structureValue = (octet4 >> 4) & 3;
                    structure.setValue((byte) structureValue);
                    root.addChild(structure);
                    if (structureValue == 0) {
                        structure.addValueDescription("Service data unit integrity");
                    } else if (structureValue == 3) {
                        structure.addValueDescription("Unstructured");
                    }

                    /*
                     * Duplex mode Half duplex/Full duplex
                     */
                    DataValueDescriptable duplexMode = new DataValueDescriptable("Duplex mode");
                    // Flags at indexes 3, 2, 1 and 0 of octet 4 give duplex mode, configuration,
                    // NIRR and establishment, in that order. None of these nodes stores a value,
                    // only text.
                    duplexMode.addValueDescription(Utils.bitIsSet(octet4, 3) ? "Full duplex" : "Half duplex");
                    root.addChild(duplexMode);

                    /*
                     * Configuration Point-to-point/Reserved
                     */
                    DataValueDescriptable configuration = new DataValueDescriptable("Configuration");
                    configuration.addValueDescription(!Utils.bitIsSet(octet4, 2) ? "Point-to-point" : "Reserved");
                    root.addChild(configuration);

                    /*
                     * NIRR (Negotiation of Intermediate Rate Requested)
                     */
                    DataValueDescriptable nirr = new DataValueDescriptable("NIRR", "Negotiation of Intermediate Rate Requested");
                    // When the NIRR flag is set, the four texts together state the conditions
                    // under which the 6 kb/s rate is requested.
                    if (Utils.bitIsSet(octet4, 1)) {
                        nirr.addValueDescription("Data up to and including 4.8 kb/s");
                        nirr.addValueDescription("Full rate");
                        nirr.addValueDescription("Non-transparent");
                        nirr.addValueDescription("6 kb/s radio interface rate is requested");
                    } else {
                        nirr.addValueDescription("No meaning");
                    }
                    root.addChild(nirr);

                    /*
                     * Establishment
                     */
                    DataValueDescriptable establishment = new DataValueDescriptable("Establishment");
                    root.addChild(establishment);
                    // A clear flag at index 0 means demand establishment; a set flag is only
                    // labelled reserved.
                    establishment.addValueDescription(!Utils.bitIsSet(octet4, 0) ? "Demand" : "Reserved");
                }

                // Octet 5 is read at the next offset whether or not octet 4 was present.
                if (length > ++offset && contentLength > offset - 1) {
                    byte octet5 = data[start + offset];

                    /*
                     * Access identity
                     */
                    DataValueDescriptable accessIdentity = new DataValueDescriptable("Access identity");
                    // Access identity from bits 5 and 6 is shown as its raw number 0 to 3, without
                    // a lookup.
                    accessIdentity.addValueDescription(String.valueOf((octet5 >> 5) & 3));
                    root.addChild(accessIdentity);

                    /*
                     * Rate adaption Not used/CCITT V.110, X.30/CCITT X.31 Flag stuffing/Other rate adaption
                     */
                    DataValueDescriptable rateAdaption = new DataValueDescriptable("Rate adaption");
                    // Bits 3 and 4 of octet 5. For octet5 0x18 this gives (0x18 >> 3) & 3 = 3,
                    // other rate adaption, which enables the extra rate adaption field in octet
                    // 5a.
                    int rateAdaptionvalue = (octet5 >> 3) & 3;
                    rateAdaption.setValue((byte) rateAdaptionvalue);
                    root.addChild(rateAdaption);
                    // Kept local to octet 5 handling because only octet 5a reads it.
                    boolean isOtherRateAdaption = false;
                    if (rateAdaptionvalue == 0) {
                        rateAdaption.addValueDescription("No");
                    } else if (rateAdaptionvalue == 1) {
                        rateAdaption.addValueDescription("Rec. V.110/X.30 rate adaption");
                    } else if (rateAdaptionvalue == 2) {
                        rateAdaption.addValueDescription("CCITT X.31 flag stuffing");
                    } else if (rateAdaptionvalue == 3) {
                        rateAdaption.addValueDescription("Other rate adaption");
                        isOtherRateAdaption = true;
                    }

                    /*
                     * Signalling access protocol Q.920/Q.930, X.21,
                     * X.28 + PAD individual NUI, X.28 + PAD universal NUI, X.28 no PAD, X.32
                     */
                    DataValueDescriptable signallingAccessProtocol = new DataValueDescriptable("Signalling access protocol");
                    // Low three bits of octet 5. Values 0 and 7 match no branch and are stored
                    // without text.
                    int signallingAccessProtocolValue = (octet5 & 7);
                    signallingAccessProtocol.setValue((byte) signallingAccessProtocolValue);
                    root.addChild(signallingAccessProtocol);
                    if (signallingAccessProtocolValue == 1) {
                        signallingAccessProtocol.addValueDescription("Rec. Q.920/Q.930");
                    } else if (signallingAccessProtocolValue == 2) {
                        signallingAccessProtocol.addValueDescription("Rec. X.21");
                    } else if (signallingAccessProtocolValue == 3) {
                        signallingAccessProtocol.addValueDescription("Rec. X.28 - dedicated PAD, individual NUI");
                    } else if (signallingAccessProtocolValue == 4) {
                        signallingAccessProtocol.addValueDescription("Rec. X.28 - dedicated PAD, universal NUI");
                    } else if (signallingAccessProtocolValue == 5) {
                        signallingAccessProtocol.addValueDescription("Rec. X.28 - non dedicated PAD");
                    } else if (signallingAccessProtocolValue == 6) {
                        signallingAccessProtocol.addValueDescription("Rec. X.32");
                    }

                    /*
                     * Next octet 5a
                     */
                    if (!Utils.bitIsSet(octet5, 7) && length > ++offset && contentLength > offset - 1) {
                        byte octet5a = data[start + offset];

                        /*
                         * Other ITC, only when the information transfer capability in octet 3 is "5"
                         * Restricted digital information
                         */
                        if (isOtherITC) {

                            // Bits 5 and 6 of octet 5a; only value 0 is described.
                            DataValueDescriptable otherITC = new DataValueDescriptable("Other ITC");
                            int otherITCValue = (octet5a >> 5) & 3;
                            otherITC.setValue((byte) otherITCValue);
                            if (otherITCValue == 0) {
                                otherITC.addValueDescription("Restricted digital information");
                            }
                            root.addChild(otherITC);
                        }

                        /*
                         * Other rate adaption, only when the rate adaption field in octet 5 is "3"
                         * Rec. V.120, Rec. H.223/H.245, PIAFS
                         */
                        if (isOtherRateAdaption) {

                            // Bits 3 and 4 of octet 5a. Value 3 is stored without text.
                            DataValueDescriptable otherRateAdaption = new DataValueDescriptable("Other rate adaption");
                            int otherRateAdaptionValue = (octet5a >> 3) & 3;
                            otherRateAdaption.setValue((byte) otherRateAdaptionValue);
                            if (otherRateAdaptionValue == 0) {
                                otherRateAdaption.addValueDescription("Rec. V.120");
                            } else if (otherRateAdaptionValue == 1) {
                                otherRateAdaption.addValueDescription("Rec. H.223/H.245");
                            } else if (otherRateAdaptionValue == 2) {
                                otherRateAdaption.addValueDescription("PIAFS");
                            }
                            root.addChild(otherRateAdaption);
                        }

                        /*
                         * Next octet 5b
                         */
                        if (!Utils.bitIsSet(octet5a, 7) && length > ++offset && contentLength > offset - 1) {
                            byte octet5b = data[start + offset];

                            /*
                             * Rate adaption header
                             */
                            DataValueDescriptable rateAdaptionHeader = new DataValueDescriptable("Rate adaption header");
                            root.addChild(rateAdaptionHeader);
                            // Octet 5b holds six one-bit fields at indexes 6 down to 1. Each
                            // becomes text without a stored value.
                            rateAdaptionHeader.addValueDescription(!Utils.bitIsSet(octet5b, 6) ? "Not included" : "Included");

                            /*
                             * Multiple frame establishment
                             */
                            DataValueDescriptable multipleFrameEstabilishment = new DataValueDescriptable("Multiple frame establishment");
                            root.addChild(multipleFrameEstabilishment);
                            multipleFrameEstabilishment.addValueDescription(!Utils.bitIsSet(octet5b, 5) ? "Not supported, only UI frames allowed"
                                    : "Multiple frame establishment supported");

                            /*
                             * Mode of operation
                             */
                            DataValueDescriptable modeOfOperation = new DataValueDescriptable("Mode of operation");
                            root.addChild(modeOfOperation);
                            modeOfOperation.addValueDescription(!Utils.bitIsSet(octet5b, 4) ? "Bit transparent" : "Protocol sensitive");

                            /*
                             * LLI negotiation
                             */
                            DataValueDescriptable logicalLinkId = new DataValueDescriptable("LLI negotiation", "Logical link identifier negotiation");
                            root.addChild(logicalLinkId);
                            logicalLinkId.addValueDescription(!Utils.bitIsSet(octet5b, 3) ? "Default, LLI=256 only" : "Full protocol negotiation");

                            /*
                             * Assignor/Assignee
                             */
                            DataValueDescriptable assignorAssignee = new DataValueDescriptable("Assignor/Assignee");
                            root.addChild(assignorAssignee);
                            assignorAssignee.addValueDescription(!Utils.bitIsSet(octet5b, 2) ? "Message originator is \"default assignee\""
                                    : "Message originator is \"assignor only\"");

                            /*
                             * Negotiation
                             */
                            DataValueDescriptable negotiation = new DataValueDescriptable("Negotiation");
                            root.addChild(negotiation);
                            negotiation.addValueDescription(!Utils.bitIsSet(octet5b, 1) ? "Negotiation is done in-band using logical link zero"
                                    : "Negotiation is done with USER INFORMATION messages on a temporary signalling connection");
                        }
                    }
                }

                // Octet 6 follows the last octet 5 extension that was actually present, because
                // offset advanced only for announced extensions.
                if (length > ++offset && contentLength > offset - 1) {
                    byte octet6 = data[start + offset];

                    /*
                     * Layer 1 identity
                     */
                    DataValueDescriptable layer1Identity = new DataValueDescriptable("Layer 1 identity");
                    // Layer 1 identity from bits 5 and 6, shown as a number.
                    layer1Identity.addValueDescription(String.valueOf((octet6 >> 5) & 3));
                    root.addChild(layer1Identity);

                    /*
                     * User information layer 1 protocol Default layer 1 protocol
                     */
                    DataValueDescriptable userInfoLayer1Protocol = new DataValueDescriptable("User information layer 1 protocol");
                    // Bits 1 to 4 of octet 6. For octet6 0x21 this gives (0x21 >> 1) & 15 = 0, the
                    // default layer 1 protocol. Nonzero values are stored without text.
                    int userInfoLayer1ProtocolValue = (octet6 >> 1) & 15;
                    userInfoLayer1Protocol.setValue((byte) userInfoLayer1ProtocolValue);
                    root.addChild(userInfoLayer1Protocol);
                    if (userInfoLayer1ProtocolValue == 0) {
                        userInfoLayer1Protocol.addValueDescription("Default layer 1 protocol");
                    }

                    /*
                     * Sync/Async Asynchronous/Synchronous
                     */
                    DataValueDescriptable syncAsync = new DataValueDescriptable("Sync/Async");
                    // Flag at index 0: set means asynchronous, clear means synchronous.
                    syncAsync.addValueDescription(Utils.bitIsSet(octet6, 0) ? "Asynchronous" : "Synchronous");
                    root.addChild(syncAsync);

                    /*
                     * Next octet 6a
                     */
                    if (!Utils.bitIsSet(octet6, 7) && length > ++offset && contentLength > offset - 1) {
                        byte octet6a = data[start + offset];

                        /*
                         * Number of Stop Bits 1/2
                         */
                        DataValueDescriptable stopBits = new DataValueDescriptable("Number of Stop Bits");
                        // Flags at indexes 6, 5 and 4 of octet 6a give stop bits, negotiation and
                        // data bits.
                        stopBits.addValueDescription(Utils.bitIsSet(octet6a, 6) ? "2" : "1");
                        root.addChild(stopBits);

                        /*
                         * Negotiation In-band negotiation not possible/Reserved
                         */
                        DataValueDescriptable negotiation = new DataValueDescriptable("Negotiation");
                        negotiation.addValueDescription(!Utils.bitIsSet(octet6a, 5) ? "In-band negotiation not possible" : "Reserved");
                        root.addChild(negotiation);

                        /*
                         * Number of data bits excluding parity bit if present 7/8
                         */
                        DataValueDescriptable dataBits = new DataValueDescriptable("Number of data bits excluding parity bit if present");
                        dataBits.addValueDescription(Utils.bitIsSet(octet6a, 4) ? "8" : "7");
                        root.addChild(dataBits);

                        /*
                         * User rate, values 1 to 7 are described
                         */
                        DataValueDescriptable userRate = new DataValueDescriptable("User rate");
                        // Low four bits of octet 6a. Values 0 and 8 to 15 are stored without text,
                        // and 7 gets two alternative readings.
                        int userRateValue = (octet6a & 15);
                        userRate.setValue((byte) userRateValue);
                        root.addChild(userRate);
                        if (userRateValue == 1) {
                            userRate.addValueDescription("0.3 kbit/s Rec. X.1 and V.110");
                        } else if (userRateValue == 2) {
                            userRate.addValueDescription("1.2 kbit/s Rec. X.1 and V.110");
                        } else if (userRateValue == 3) {
                            userRate.addValueDescription("2.4 kbit/s Rec. X.1 and V.110");
                        } else if (userRateValue == 4) {
                            userRate.addValueDescription("4.8 kbit/s Rec. X.1 and V.110");
                        } else if (userRateValue == 5) {
                            userRate.addValueDescription("9.6 kbit/s Rec. X.1 and V.110");
                        } else if (userRateValue == 6) {
                            userRate.addValueDescription("12.0 kbit/s transparent (non compliance with Rec. X.1 and V.110)");
                        } else if (userRateValue == 7) {
                            userRate.addValueDescription("2.0 kbit/s transparent (not compliance with Rec. X.1 and V.110)");
                            userRate.addValueDescription("1.2 kbit/s / 75 bit/s Rec. V.23, (asymmetric) X.1, V.110");
                        }

                        /*
                         * Next octet 6b
                         */
                        if (!Utils.bitIsSet(octet6a, 7) && length > ++offset && contentLength > offset - 1) {
                            byte octet6b = data[start + offset];

                            /*
                             * Intermediate rate none/8 kbit/s/16 kbit/s
                             */
                            DataValueDescriptable intermediateRate = new DataValueDescriptable("Intermediate rate");
                            // Java shifts bind tighter than &, so this is (octet6b >> 5) & 3; for
                            // 0x60 it gives 3, 16 kbit/s. Values 0 and 1 are stored without text.
                            int intermediateRateValue = (octet6b >> 5 & 3);
                            intermediateRate.setValue((byte) intermediateRateValue);
                            root.addChild(intermediateRate);
                            if (intermediateRateValue == 2) {
                                intermediateRate.addValueDescription("8 kbit/s");
                            } else if (intermediateRateValue == 3) {
                                intermediateRate.addValueDescription("16 kbit/s");
                            }

                            /*
                             * NIC on Tx Required to send data with network independent clock/Not required to send it
                             */
                            DataValueDescriptable nicTx = new DataValueDescriptable("NIC on Tx", "Network independent clock on transmission");
                            // Flags at indexes 4 and 3 of octet 6b give the transmit and receive
                            // clock requirements.
                            nicTx.addValueDescription(Utils.bitIsSet(octet6b, 4) ? "Requires to send data with network independent clock"
                                    : "Does not require to send data with network independent clock");
                            root.addChild(nicTx);

                            /*
                             * NIC on Rx Can accept/Cannot accept
                             */
                            DataValueDescriptable nicRx = new DataValueDescriptable("NIC on Rx", "Network independent clock on reception");
                            nicRx.addValueDescription(Utils.bitIsSet(octet6b, 3) ? "Can accept data with network independent clock"
                                    : "Cannot accept data with network independent clock");
                            root.addChild(nicRx);

                            /*
                             * Parity information Odd/Even/None/Forced to 0/Forced to 1
                             */
                            DataValueDescriptable parity = new DataValueDescriptable("Parity information");
                            // Low three bits of octet 6b. Values 1, 6 and 7 are stored without
                            // text.
                            int parityValue = (octet6b & 7);
                            parity.setValue((byte) parityValue);
                            root.addChild(parity);
                            if (parityValue == 0) {
                                parity.addValueDescription("Odd");
                            } else if (parityValue == 2) {
                                parity.addValueDescription("Even");
                            } else if (parityValue == 3) {
                                parity.addValueDescription("None");
                            } else if (parityValue == 4) {
                                parity.addValueDescription("Forced to 0");
                            } else if (parityValue == 5) {
                                parity.addValueDescription("Forced to 1");
                            }

                            /*
                             * Next octet 6c
                             */
                            if (!Utils.bitIsSet(octet6b, 7) && length > ++offset && contentLength > offset - 1) {
                                byte octet6c = data[start + offset];

                                /*
                                 * Connection element Transparent/Non transparent (RLP)/Both, transparent preferred/Both, non transparent preferred
                                 */
                                DataValueDescriptable connectionElement = new DataValueDescriptable("Connection element");
                                // Bits 5 and 6 of octet 6c. The four cases cover every possible
                                // value, and only text is recorded, no value.
                                switch ((octet6c >> 5) & 3) {
                                    case 0:
                                        connectionElement.addValueDescription("Transparent");
                                        break;
                                    case 1:
                                        connectionElement.addValueDescription("Non transparent (RLP");
                                        break;
                                    case 2:
                                        connectionElement.addValueDescription("Both, transparent preferred");
                                        break;
                                    case 3:
                                        connectionElement.addValueDescription("Both, non transparent preferred");
                                        break;
                                    default:
                                        break;
                                }
                                root.addChild(connectionElement);

                                /*
                                 * Modem type
                                 */
                                DataValueDescriptable modemType = new DataValueDescriptable("Modem type");
                                // Low five bits, 0 to 31; only 0 to 8 are described.
                                int modemTypeValue = (octet6c & 31);
                                modemType.setValue((byte) modemTypeValue);
                                root.addChild(modemType);
                                if (modemTypeValue == 0) {
                                    modemType.addValueDescription("None");
                                } else if (modemTypeValue == 1) {
                                    modemType.addValueDescription("Rec. V.21");
                                } else if (modemTypeValue == 2) {
                                    modemType.addValueDescription("Rec. V.22");
                                } else if (modemTypeValue == 3) {
                                    modemType.addValueDescription("Rec. V.22 bis");
                                } else if (modemTypeValue == 4) {
                                    modemType.addValueDescription("Rec. V.23");
                                } else if (modemTypeValue == 5) {
                                    modemType.addValueDescription("Rec. V.26 ter");
                                } else if (modemTypeValue == 6) {
                                    modemType.addValueDescription("Rec. V.32");
                                } else if (modemTypeValue == 7) {
                                    modemType.addValueDescription("Modem for undefined interface");
                                } else if (modemTypeValue == 8) {
                                    modemType.addValueDescription("Autobaunding type 1");
                                }

                                /*
                                 * Next octet 6d
                                 */
                                if (!Utils.bitIsSet(octet6c, 7) && length > ++offset && contentLength > offset - 1) {
                                    byte octet6d = data[start + offset];

                                    /*
                                     * Other modem type
                                     * No other modem type specified in this field
                                     * Rec. V.34
                                     */
                                    DataValueDescriptable otherModemType = new DataValueDescriptable("Other modem type");
                                    // Bits 5 and 6 of octet 6d. Values 1 and 3 are stored without
                                    // text.
                                    int otherModemTypeValue = (octet6d >> 5) & 3;
                                    otherModemType.setValue((byte) otherModemTypeValue);
                                    root.addChild(otherModemType);
                                    if (otherModemTypeValue == 0) {
                                        otherModemType.addValueDescription("No other modem type specified in this field");
                                    } else if (otherModemTypeValue == 2) {
                                        otherModemType.addValueDescription("Rec. V.34");
                                    }

                                    /*
                                     * Fixed network user rate, values 0 to 11 are described
                                     */
                                    DataValueDescriptable fixedNetworkUserRate = new DataValueDescriptable("Fixed network user rate");
                                    // Low five bits. For octet6d 0x42 this gives 0x42 & 31 = 2,
                                    // 14.4 kbit/s, while (0x42 >> 5) & 3 = 2 above gives V.34.
                                    // Values 12 to 31 are stored without text.
                                    int fixedNetworkUserRateValue = (octet6d & 31);
                                    fixedNetworkUserRate.setValue((byte) fixedNetworkUserRateValue);
                                    root.addChild(fixedNetworkUserRate);
                                    if (fixedNetworkUserRateValue == 0) {
                                        fixedNetworkUserRate.addValueDescription("Fixed network user rate not applicable / No meaning");
                                    } else if (fixedNetworkUserRateValue == 1) {
                                        fixedNetworkUserRate.addValueDescription("9.6 kbit/s Rec. X.1 and V.110");
                                    } else if (fixedNetworkUserRateValue == 2) {
                                        fixedNetworkUserRate.addValueDescription("14.4 kbit/s Rec. X.1 and V.110");
                                    } else if (fixedNetworkUserRateValue == 3) {
                                        fixedNetworkUserRate.addValueDescription("19.2 kbit/s Rec. X.1 and V.110");
                                    } else if (fixedNetworkUserRateValue == 4) {
                                        fixedNetworkUserRate.addValueDescription("28.8 kbit/s Rec. X.1 and V.110");
                                    } else if (fixedNetworkUserRateValue == 5) {
                                        fixedNetworkUserRate.addValueDescription("38.4 kbit/s Rec. X.1 and V.110");
                                    } else if (fixedNetworkUserRateValue == 6) {
                                        fixedNetworkUserRate.addValueDescription("48.0 kbit/s Rec. X.1 and V.110 (synch)");
                                    } else if (fixedNetworkUserRateValue == 7) {
                                        fixedNetworkUserRate.addValueDescription("56.0 kbit/s Rec. X.1 and V.110(synch) / bit transparent");
                                    } else if (fixedNetworkUserRateValue == 8) {
                                        fixedNetworkUserRate.addValueDescription("64.0 kbit/s bit transparent");
                                    } else if (fixedNetworkUserRateValue == 9) {
                                        fixedNetworkUserRate.addValueDescription("33.6 kbit/s bit transparent");
                                    } else if (fixedNetworkUserRateValue == 10) {
                                        fixedNetworkUserRate.addValueDescription("32.0 kbit/s Rec. I.460");
                                    } else if (fixedNetworkUserRateValue == 11) {
                                        fixedNetworkUserRate.addValueDescription("31.2 kbit/s Rec. V.34");
                                    }

                                    /*
                                     * Next octet 6e
                                     */
                                    if (!Utils.bitIsSet(octet6d, 7) && length > ++offset && contentLength > offset - 1) {
                                        byte octet6e = data[start + offset];

                                        /*
                                         * Acceptable channel codings
                                         * Only for MS to network direction
                                         * Not acceptable / acceptable
                                         */
                                        DataValueDescriptable acceptableChannelCoding =
                                                new DataValueDescriptable("Acceptable channel codings", "Only for MS to network direction");
                                        // Flags at indexes 6, 4 and 3 each add an acceptable or
                                        // not acceptable line, so this node always carries three
                                        // texts in this order.
                                        acceptableChannelCoding.addValueDescription(!Utils.bitIsSet(octet6e, 6) ? "TCH/F14.4 not acceptable" : "TCH/F14.4 acceptable");
                                        acceptableChannelCoding.addValueDescription(!Utils.bitIsSet(octet6e, 4) ? "TCH/F9.6 not acceptable" : "TCH/F9.6 acceptable");
                                        acceptableChannelCoding.addValueDescription(!Utils.bitIsSet(octet6e, 3) ? "TCH/F4.8 not acceptable" : "TCH/F4.8 acceptable");
                                        root.addChild(acceptableChannelCoding);

                                        /*
                                         * Maximum number of TCH
                                         * Maximum number of traffic channels only for MS to network direction
                                         */
                                        DataValueDescriptable maxNumberOfTrafficChannels = new DataValueDescriptable("Maximum number of TCH", "Maximum number of traffic channels only for MS to network direction");
                                        // The low three bits are shown as a traffic channel count
                                        // from 0 to 7.
                                        maxNumberOfTrafficChannels.addValueDescription(String.valueOf((octet6e & 7)));
                                        root.addChild(maxNumberOfTrafficChannels);

                                        /*
                                         * Next octet 6f
                                         */
                                        if (!Utils.bitIsSet(octet6e, 7) && length > ++offset && contentLength > offset - 1) {
                                            byte octet6f = data[start + offset];

                                            /*
                                             * UIMI
                                             * User initiated modification indication
                                             * 0: Not allowed/required/applicable
                                             * 1 to 4: Up to 1 to 4 TCH/F allowed/may be requested
                                             * Other values: Up to 4 TCH/F may be requested
                                             */
                                            DataValueDescriptable uimi = new DataValueDescriptable("UIMI", "User initiated modification indication");
                                            // Bits 4 to 6 of octet 6f give 0 to 7, and 5 to 7 fall
                                            // to the final else. For octet6f 0x23 this gives (0x23
                                            // >> 4) & 7 = 2, and the low nibble 3 below gives 19.2
                                            // kbit/s.
                                            int uimiValue = ((octet6f >> 4) & 7);
                                            uimi.setValue((byte) uimiValue);
                                            root.addChild(uimi);
                                            if (uimiValue == 0) {
                                                uimi.addValueDescription("Not allowed / required / applicable");
                                            } else if (uimiValue == 1) {
                                                uimi.addValueDescription("Up to 1 TCH/F allowed / may be requested");
                                            } else if (uimiValue == 2) {
                                                uimi.addValueDescription("Up to 2 TCH/F allowed / may be requested");
                                            } else if (uimiValue == 3) {
                                                uimi.addValueDescription("Up to 3 TCH/F allowed / may be requested");
                                            } else if (uimiValue == 4) {
                                                uimi.addValueDescription("Up to 4 TCH/F allowed / may be requested");
                                            } else {
                                                uimi.addValueDescription("Up to 4 TCH/F may be requested");
                                            }

                                            /*
                                             * Wanted air interface user rate
                                             * Only for MS to network direction
                                             */
                                            DataValueDescriptable wantedAirInterfaceUserRate =
                                                    new DataValueDescriptable("Wanted air interface user rate", "Only for MS to network direction");
                                            // Low four bits. Value 4 and values 13 to 15 are
                                            // stored without text, and 9 to 12 share the 38.4
                                            // kbit/s text with 6.
                                            int waiUserRateValue = (octet6f & 15);
                                            wantedAirInterfaceUserRate.setValue((byte) waiUserRateValue);
                                            root.addChild(wantedAirInterfaceUserRate);
                                            if (waiUserRateValue == 0) {
                                                wantedAirInterfaceUserRate.addValueDescription("Air interface user rate not applicable / No meaning");
                                            } else if (waiUserRateValue == 1) {
                                                wantedAirInterfaceUserRate.addValueDescription("9.6 kbit/s");
                                            } else if (waiUserRateValue == 2) {
                                                wantedAirInterfaceUserRate.addValueDescription("14.4 kbit/s");
                                            } else if (waiUserRateValue == 3) {
                                                wantedAirInterfaceUserRate.addValueDescription("19.2 kbit/s");
                                            } else if (waiUserRateValue == 5) {
                                                wantedAirInterfaceUserRate.addValueDescription("28.8 kbit/s");
                                            } else if (waiUserRateValue == 6
                                                    || waiUserRateValue == 9
                                                    || waiUserRateValue == 10
                                                    || waiUserRateValue == 11
                                                    || waiUserRateValue == 12) {
                                                wantedAirInterfaceUserRate.addValueDescription("38.4 kbit/s");
                                            } else if (waiUserRateValue == 7) {
                                                wantedAirInterfaceUserRate.addValueDescription("43.2 kbit/s");
                                            } else if (waiUserRateValue == 8) {
                                                wantedAirInterfaceUserRate.addValueDescription("57.6 kbit/s");
                                            }

                                            /*
                                             * Next octet 6g
                                             */
                                            if (!Utils.bitIsSet(octet6f, 7) && length > ++offset && contentLength > offset - 1) {
                                                byte octet6g = data[start + offset];

                                                /*
                                                 * Acceptable channel codings extended
                                                 * Only for MS to network direction
                                                 * Not acceptable / acceptable
                                                 */
                                                DataValueDescriptable acceptableChannelCodingExtended =
                                                        new DataValueDescriptable("Acceptable channel codings extended", "Only for MS to network direction");
                                                // Three flags at indexes 6, 5 and 4 of octet 6g add
                                                // three texts in this order.
                                                acceptableChannelCodingExtended.addValueDescription(!Utils.bitIsSet(octet6g, 6) ? "TCH/F28.8 not acceptable" : "TCH/F28.8 acceptable");
                                                acceptableChannelCodingExtended.addValueDescription(!Utils.bitIsSet(octet6g, 5) ? "TCH/F32.0 not acceptable" : "TCH/F32.0 acceptable");
                                                acceptableChannelCodingExtended.addValueDescription(!Utils.bitIsSet(octet6g, 4) ? "TCH/F43.2 not acceptable" : "TCH/F43.2 acceptable");
                                                root.addChild(acceptableChannelCodingExtended);

                                                /*
                                                 * Channel Coding Asymmetry Indication
                                                 */
                                                DataValueDescriptable channelCodingAsymmetryInditator = new DataValueDescriptable("Channel Coding Asymmetry Indication");
                                                // Bits 2 and 3 of octet 6g. Every value 0 to 3 has
                                                // text, and 0 and 3 both mean symmetry preferred.
                                                int channelCodingValue = ((octet6g >> 2) & 3);
                                                channelCodingAsymmetryInditator.setValue((byte) channelCodingValue);
                                                root.addChild(channelCodingAsymmetryInditator);
                                                if (channelCodingValue == 0 || channelCodingValue == 3) {
                                                    channelCodingAsymmetryInditator.addValueDescription("Channel coding symmetry preferred");
                                                } else if (channelCodingValue == 2) {
                                                    channelCodingAsymmetryInditator.addValueDescription("Downlink biased channel coding asymmetry is preferred");
                                                } else if (channelCodingValue == 1) {
                                                    channelCodingAsymmetryInditator.addValueDescription("Uplink biased channel coding asymmetry is preferred");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Octet 7 follows whichever octet of the 6 chain came last, or octet 6 itself,
                // because only announced extensions advanced offset. It is the last octet decoded,
                // and any content octets after it are not examined.
                if (length > ++offset && contentLength > offset - 1) {
                    byte octet7 = data[start + offset];

                    /*
                     * Layer 2 identity
                     */
                    DataValueDescriptable layer2Identity = new DataValueDescriptable("Layer 2 identity");
                    // Layer 2 identity from bits 5 and 6, shown as a number.
                    layer2Identity.addValueDescription(String.valueOf((octet7 >> 5) & 3));
                    root.addChild(layer2Identity);

                    /*
                     * User information layer 2 protocol:
                     * Rec. X.25, link level (00110)
                     * ISO 6429, codeset 0 (DC1/DC3) (01000)
                     * Videotex profile 1 (01010)
                     * COPnoFICt (Character oriented Protocol with no Flow Control mechanism) (01100)
                     * Rec. X.75 Layer 2 modified (01101)
                     */
                    DataValueDescriptable userInfoLayer2Protocol = new DataValueDescriptable("User information layer 2 protocol");
                    // The low five bits are matched against the binary codes listed above: 00110 =
                    // 6, 01000 = 8, 01010 = 10, 01100 = 12, 01101 = 13. Other codes are stored
                    // without text.
                    int userInfoLayer2ProtocolValue = (octet7 & 31);
                    userInfoLayer2Protocol.setValue((byte) userInfoLayer2ProtocolValue);
                    root.addChild(userInfoLayer2Protocol);
                    if (userInfoLayer2ProtocolValue == 6) {
                        userInfoLayer2Protocol.addValueDescription("Rec. X.25, link level");
                    } else if (userInfoLayer2ProtocolValue == 8) {
                        userInfoLayer2Protocol.addValueDescription("ISO 6429, codeset 0 (DC1/DC3)");
                    } else if (userInfoLayer2ProtocolValue == 10) {
                        userInfoLayer2Protocol.addValueDescription("Videotex profile 1");
                    } else if (userInfoLayer2ProtocolValue == 12) {
                        userInfoLayer2Protocol.addValueDescription("COPnoFICt (Character oriented Protocol with no Flow Control mechanism");
                    } else if (userInfoLayer2ProtocolValue == 13) {
                        userInfoLayer2Protocol.addValueDescription("Rec. X.75 layer 2 modified (CAPI)");
                    }
                }
            }
        }

    }
}
