/*
 * Turns numeric cause values, recommendation bytes and diagnostic bytes into readable descriptions
 * for a cause object. A cause number becomes "number, text", a recommendation byte becomes a
 * recommendation name, and the diagnostic bytes become child nodes under a DataValueDescriptable.
 * parseDiagnostic first asks getDiagnostic which diagnostic layouts belong to the cause number,
 * then hands the same byte range to each layout in list order, so one cause can yield two children
 * over identical bytes. The class has no fields and nothing is kept between calls, so the methods
 * can be called in any order.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.cause;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.utils.AI5Decoder;
import com.pelvatix.apduparser.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ICauseValue with fixed lookup tables only; with no fields, one instance can serve any
 * number of causes.
 */
class ItutCauseValue implements ICauseValue {

    /**
     * One constant per way of reading a diagnostic; getDiagnostic picks the ones that apply to a
     * cause and parseDiagnostic switches on them to choose the child label and any decoding.
     */
    private enum DiagnosticType {
        CONDITION,
        TRANSIT_NETWORK_IDENTITY,
        CCBS_INDICATOR,
        IEI,
        CALL_REJECTED_DIAGNOSTIC,
        NEW_DESTINATION,
        FACILITY_IDENTIFICATION,
        ATTRIBUTE_IDENTITY,
        CHANNEL_TYPE,
        CHANNEL_IDENTITY,
        CLEARING_CAUSE,
        INCOMPATIBLE_PARAMETER,
        USER_TO_USER_PARAMETER_NAME,
        TIMER_NUMBER,
        MESSAGE_TYPE,
        PARAMETER_NAME,
    }

    /**
     * Looks the number up band by band and returns the decimal number joined to its text.
     */
    @Override
    public String getCauseValueDescription(int causeNumber) {

        // value stays null only when causeNumber falls in none of the tested bands, for example a
        // negative number or one above 127, and that null then reaches the format call unchanged.
        String value = null;
        // Bands of sixteen numbers are tested in turn, with the first test covering two such
        // bands; within a band exact matches give a specific text and any other number in the band
        // gets "Unspecified".
        if (Utils.inRangeIncludeEnd(causeNumber, 0, 31)) {

            if (causeNumber == 1) {
                value = "Unallocated (unassigned) number";
            } else if (causeNumber == 2) {
                value = "No route to specified transit network";
            } else if (causeNumber == 3) {
                value = "No route to destination";
            } else if (causeNumber == 4) {
                value = "Send special information tone";
            } else if (causeNumber == 5) {
                value = "Misdialled trunk prefix";
            } else if (causeNumber == 6) {
                value = "Channel unacceptable";
            } else if (causeNumber == 7) {
                value = "Call awarded and being delivered in an established channel";
            } else if (causeNumber == 8) {
                value = "Preemption";
            } else if (causeNumber == 9) {
                value = "Preemption â€“ circuit reserved for reuse";
            } else if (causeNumber == 16) {
                value = "Normal call clearing";
            } else if (causeNumber == 17) {
                value = "User busy";
            } else if (causeNumber == 18) {
                value = "No user responding";
            } else if (causeNumber == 19) {
                value = "No answer from user (user alerted)";
            } else if (causeNumber == 20) {
                value = "Subscriber absent";
            } else if (causeNumber == 21) {
                value = "Call rejected";
            } else if (causeNumber == 22) {
                value = "Number changed";
            } else if (causeNumber == 23) {
                value = "Redirection to new destination";
            } else if (causeNumber == 25) {
                value = "Exchange routing error";
            } else if (causeNumber == 26) {
                value = "Non selected user clearing";
            } else if (causeNumber == 27) {
                value = "Destination out of order";
            } else if (causeNumber == 28) {
                value = "Invalid number format (address incomplete)";
            } else if (causeNumber == 29) {
                value = "Facility rejected";
            } else if (causeNumber == 30) {
                value = "Response to STATUS ENQUIRY";
            } else {
                // Reached for gaps in this band such as 10, 24 or 31, which all share the generic
                // text.
                value = "Unspecified";
            }

        } else if (Utils.inRangeIncludeEnd(causeNumber, 32, 47)) {
            if (causeNumber == 34) {
                value = "No circuit / chanel available";
            } else if (causeNumber == 38) {
                value = "Network out of order";
            } else if (causeNumber == 39) {
                value = "Permanent frame mode connection out of service";
            } else if (causeNumber == 40) {
                value = "Permanent frame mode connection operational";
            } else if (causeNumber == 41) {
                value = "Temporary failure";
            } else if (causeNumber == 42) {
                value = "Switching equipment congestion";
            } else if (causeNumber == 43) {
                value = "Access information discarded";
            } else if (causeNumber == 44) {
                value = "Requested circuit / channel not available";
            } else if (causeNumber == 46) {
                value = "Precedence call blocked";
            } else {
                // For example 45 lands here, since only 34, 38 to 44 and 46 have their own text in
                // this band.
                value = "Unspecified";
            }

        } else if (Utils.inRangeIncludeEnd(causeNumber, 48, 63)) {
            if (causeNumber == 49) {
                value = "Quality of service unavailable";
            } else if (causeNumber == 50) {
                value = "Requested facility not subscribed";
            } else if (causeNumber == 53) {
                value = "Outgoing calls barred within CUG";
            } else if (causeNumber == 55) {
                value = "Incoming calls barred within the CUG";
            } else if (causeNumber == 57) {
                value = "Bearer capability not authorized";
            } else if (causeNumber == 58) {
                value = "Bearer capability not presently available";
            } else if (causeNumber == 62) {
                value = "Inconsistency in designated outgoing access information and subscriber class";
            } else {
                // Numbers such as 48, 51 or 63 have no specific text here.
                value = "Unspecified";
            }
        } else if (Utils.inRangeIncludeEnd(causeNumber, 64, 79)) {
            if (causeNumber == 65) {
                value = "Bearer service not implemented";
            } else if (causeNumber == 66) {
                value = "Channel type not implemented";
            } else if (causeNumber == 69) {
                value = "Requested facility not implemented";
            } else if (causeNumber == 70) {
                value = "Only restricted digital information bearer capability is available";
            } else {
                // Only 65, 66, 69 and 70 are named in this band, so 64 or 79 end up here.
                value = "Unspecified";
            }

        } else if (Utils.inRangeIncludeEnd(causeNumber, 80, 95)) {
            if (causeNumber == 81) {
                value = "Invalid transaction identifier value";
            } else if (causeNumber == 82) {
                value = "Identified channel does not exist";
            } else if (causeNumber == 83) {
                value = "A suspended call exists, but this call identity does not";
            } else if (causeNumber == 84) {
                value = "Call identity in use";
            } else if (causeNumber == 85) {
                value = "No call suspended";
            } else if (causeNumber == 86) {
                value = "Call having the requested call identity has been cleared";
            } else if (causeNumber == 87) {
                value = "User not member of CUG";
            } else if (causeNumber == 88) {
                value = "Incompatible destination";
            } else if (causeNumber == 90) {
                value = "Non-existent CUG";
            } else if (causeNumber == 91) {
                value = "Invalid transit network selection";
            } else {
                // For example 89 lands here, since 81 to 88, 90 and 91 are the only named numbers
                // in this band.
                value = "Unspecified";
            }
        } else if (Utils.inRangeIncludeEnd(causeNumber, 96, 111)) {
            if (causeNumber == 96) {
                value = "Mandatory information element is missing";
            } else if (causeNumber == 97) {
                value = "Message type non-existent or not implemented";
            } else if (causeNumber == 98) {
                value = "Message not compatible with call state or message type non-existent or not implemented";
            } else if (causeNumber == 99) {
                value = "Information element / parameter non-existent or not implemented";
            } else if (causeNumber == 100) {
                value = "Invalid information element contents";
            } else if (causeNumber == 101) {
                value = "Message not compatible with call state";
            } else if (causeNumber == 102) {
                value = "Recovery on timer expire";
            } else if (causeNumber == 103) {
                value = "Parameter non-existent or not implemented, passed on";
            } else if (causeNumber == 110) {
                value = "Message with unrecognized parameter, discarded";
            } else {
                // 104 to 109 and 111 have no specific text and end up here.
                value = "Unspecified";
            }

        } else if (Utils.inRangeIncludeEnd(causeNumber, 112, 127)) {
            // The whole 112 to 127 band has no specific texts.
            value = "Unspecified";
        }

        // Prefixes the decimal number, so 17 gives "17, User busy" and 45 gives "45, Unspecified".
        value = Utils.usFormat("%d, %s", causeNumber, value);

        return value;
    }

    /**
     * Names the recommendation from the low seven bits of the byte, adding at most one description
     * to the node.
     */
    @Override
    public void parseRecommendation(byte recommendationVal, DataValueDescriptable recomendation) {
        // The mask drops the top bit, so 0x83 and 0x03 both give X.21 and 0x80 gives Q.931; values
        // 1, 2 and 6 upward match nothing and leave the node with no description.
        int value = recommendationVal & 0x7f;
        if (value == 0) {
            recomendation.addValueDescription("Q.931");
        } else if (value == 3) {
            recomendation.addValueDescription("X.21");
        } else if (value == 4) {
            recomendation.addValueDescription("X.25");
        } else if (value == 5) {
            recomendation.addValueDescription("public land mobile networks, Q.1031/Q.1051");
        }
    }

    /**
     * Adds one child to diagnostics for each layout that getDiagnostic lists for causeNumber; each
     * child holds the raw diagnostic bytes and, for some layouts, decoded text. Layouts that
     * decode read diagnostic[0], so for them length must be at least one.
     */
    @Override
    public void parseDiagnostic(int causeNumber, byte[] buffer, int offset, int length,
            DataValueDescriptable diagnostics) {

        DataValueDescriptable condition;
        DataValueDescriptable transitNetworkIdentity;
        DataValueDescriptable ccbsIndicator;
        DataValueDescriptable ieis;
        DataValueDescriptable callRejectedDiagnostic;
        DataValueDescriptable newDestination;
        DataValueDescriptable facilityIdentification;
        DataValueDescriptable attributeIdentity;
        DataValueDescriptable channelType;
        DataValueDescriptable channelIdentity;
        DataValueDescriptable clearingCause;
        DataValueDescriptable incompatibleParameter;
        DataValueDescriptable userToUserParameterName;
        DataValueDescriptable timerNumber;
        DataValueDescriptable messageType;
        DataValueDescriptable parameterNames;
        // x and digits are scratch values shared by several cases and hold nothing between
        // iterations.
        int x;
        String digits;

        // Causes with no listed layout get an empty list, and then the loop adds no children at
        // all.
        List<DiagnosticType> diagType = getDiagnostic(causeNumber);

        // Every layout receives this same range; the bytes are never split between layouts.
        byte[] diagnostic = Utils.range(buffer, offset, length);

        // Children are added in list order, so for cause 0x63 the IEIs node comes before the
        // parameter names node.
        for (DiagnosticType type : diagType) {

            switch (type) {
            case CONDITION:
                condition = new DataValueDescriptable("Condition");
                diagnostics.addChild(condition);
                condition.setValue(diagnostic);
                // Only the first byte is read; it is sign-extended into an int, which leaves the
                // 0x70 and 0x03 masks below unaffected because they look only at low bits.
                int conditionValue = diagnostic[0];
                // Bit index 7, as Utils numbers bits, must be set before anything is decoded; when
                // it is clear the node keeps only its raw bytes.
                if (Utils.bitIsSet(conditionValue, 7) == true) {

                    // The fields are decoded only when the three bits under 0x70 are all zero;
                    // otherwise the node again gets no text.
                    if ((conditionValue & 0x70) == 0) {

                        // Bit 3 chooses user or provider and bit 2 chooses normal or abnormal,
                        // each adding its own description entry, so a decoded condition yields
                        // three entries, or two when the duration is 3.
                        if (Utils.bitIsSet(conditionValue, 3) == true) {
                            condition.addValueDescription("Network service - User");
                        } else {
                            condition.addValueDescription("Network service - Provider");
                        }

                        if (Utils.bitIsSet(conditionValue, 2) == true) {
                            condition.addValueDescription("Abnormal");
                        } else {
                            condition.addValueDescription("Normal");
                        }

                        // The low two bits give the duration: 0x85 & 0x03 = 1 gives "Permanent",
                        // while 3 has no text.
                        int duration = conditionValue & 0x03;
                        if (duration == 0) {
                            condition.addValueDescription("Unknown");
                        } else if (duration == 1) {
                            condition.addValueDescription("Permanent");
                        } else if (duration == 2) {
                            condition.addValueDescription("Transient");
                        }
                    }

                }
                break;

            // This layout and the other raw ones below (call rejected diagnostic, new destination,
            // facility identification, attribute identity, channel identity, clearing cause,
            // incompatible parameter, user-to-user parameter name) store the bytes with no decoded
            // text.
            case TRANSIT_NETWORK_IDENTITY:
                transitNetworkIdentity = new DataValueDescriptable("Transit network identity");
                diagnostics.addChild(transitNetworkIdentity);
                transitNetworkIdentity.setValue(diagnostic);
                break;

            case CCBS_INDICATOR:
                ccbsIndicator = new DataValueDescriptable("CCBS indicator");
                diagnostics.addChild(ccbsIndicator);
                ccbsIndicator.setValue(diagnostic);
                // Read unsigned, so a byte of 0x81 compares as 129 and matches neither 1 nor 2;
                // only an exact 1 or 2 gets a text.
                x = Utils.byteToUnsigned(diagnostic[0]);
                if (x == 1) {
                    ccbsIndicator.addValueDescription("CCBS possible");
                } else if (x == 2) {
                    ccbsIndicator.addValueDescription("CCBS not possible");
                }
                break;

            case IEI:
                ieis = new DataValueDescriptable("IEIs");
                ieis.setValue(diagnostic);
                // One decimal entry per byte, taken unsigned, so 0x9C becomes "156" and the
                // descriptions line up one-to-one with the bytes; it iterates the node's value,
                // which was set from the diagnostic range on the line before.
                for (byte v : ieis.value()) {
                    ieis.addValueDescription(String.valueOf(Utils.byteToUnsigned(v)));
                }
                diagnostics.addChild(ieis);
                break;

            case CALL_REJECTED_DIAGNOSTIC:
                callRejectedDiagnostic = new DataValueDescriptable("Call rejected diagnostic");
                diagnostics.addChild(callRejectedDiagnostic);
                callRejectedDiagnostic.setValue(diagnostic);
                break;

            case NEW_DESTINATION:
                newDestination = new DataValueDescriptable("New destination");
                diagnostics.addChild(newDestination);
                newDestination.setValue(diagnostic);
                break;

            case FACILITY_IDENTIFICATION:
                facilityIdentification = new DataValueDescriptable("Facility identification");
                diagnostics.addChild(facilityIdentification);
                facilityIdentification.setValue(diagnostic);
                break;

            case ATTRIBUTE_IDENTITY:
                attributeIdentity = new DataValueDescriptable("Attribute identity");
                diagnostics.addChild(attributeIdentity);
                attributeIdentity.setValue(diagnostic);
                break;

            case CHANNEL_TYPE:
                channelType = new DataValueDescriptable("Channel type");
                diagnostics.addChild(channelType);
                channelType.setValue(diagnostic);
                // Only the low nibble is tested: 0x83 & 0x0F = 3 gives the B-channel text, the
                // high nibble is ignored, and any nibble other than 3, 6, 8 or 9 adds nothing.
                x = diagnostic[0] & 0x0F;
                if (x == 3) {
                    channelType.addValueDescription("B-channel units, it used for multirate (64 kbit/s base rate) bearer capability");
                } else if (x == 6) {
                    channelType.addValueDescription("H0-channel units");
                } else if (x == 8) {
                    channelType.addValueDescription("H11-channel units");
                } else if (x == 9) {
                    channelType.addValueDescription("H12-channel units");
                }
                break;

            case CHANNEL_IDENTITY:
                channelIdentity = new DataValueDescriptable("Channel identity");
                diagnostics.addChild(channelIdentity);
                channelIdentity.setValue(diagnostic);
                break;

            case CLEARING_CAUSE:
                clearingCause = new DataValueDescriptable("Clearing cause");
                diagnostics.addChild(clearingCause);
                clearingCause.setValue(diagnostic);
                break;

            case INCOMPATIBLE_PARAMETER:
                incompatibleParameter = new DataValueDescriptable("Incompatible parameter");
                incompatibleParameter.setValue(diagnostic);
                diagnostics.addChild(incompatibleParameter);
                break;

            case USER_TO_USER_PARAMETER_NAME:
                userToUserParameterName = new DataValueDescriptable("User-to-user parameter name");
                userToUserParameterName.setValue(diagnostic);
                diagnostics.addChild(userToUserParameterName);
                break;

            case TIMER_NUMBER:
                timerNumber = new DataValueDescriptable("Timer number");
                timerNumber.setValue(diagnostic);
                // Digit decoding is left to AI5Decoder; a null result leaves only the raw bytes,
                // otherwise the digits are shown after a T, so a result of "303" is shown as
                // "T303".
                digits = AI5Decoder.decodeDigits(timerNumber.value());
                if (digits != null) {
                    timerNumber.addValueDescription("T" + digits);
                }
                diagnostics.addChild(timerNumber);
                break;

            case MESSAGE_TYPE:
                messageType = new DataValueDescriptable("Message type");
                messageType.setValue(diagnostic);
                diagnostics.addChild(messageType);

                // Read unsigned so the shift below sees no sign bits; a byte of 0x45 becomes 69.
                x = Utils.byteToUnsigned(diagnostic[0]);

                // The top three bits choose the message group and the low five bits the message
                // inside it: 69 >>> 5 = 2 and 69 & 0x1F = 5, giving "Call clearing messages:
                // DISCONNECT".
                int messageClass = (x >>> 5) & 0x07;
                int messageValue = x & 0x1F;

                String cls = null;
                String value = null;
                if (messageClass == 0) {
                    // Call establishment message
                    cls = "Call establishment message";
                    if (messageValue == 1) {
                        value = "ALERTING";
                    } else if (messageValue == 2) {
                        value = "CALL PROCEEDING";
                    } else if (messageValue == 7) {
                        value = "CONNECT";
                    } else if (messageValue == 15) {
                        value = "CONNECT ACKNOWLEDGE";
                    } else if (messageValue == 3) {
                        value = "PROGRESS";
                    } else if (messageValue == 5) {
                        value = "SETUP";
                    } else if (messageValue == 13) {
                        value = "SETUP ACKNOWLEDGE";
                    }
                } else if (messageClass == 1) {
                    // Call information phase message
                    cls = "Call information phase message";

                    if (messageValue == 6) {
                        value = "RESUME";
                    } else if (messageValue == 14) {
                        value = "RESUME ACKNOWLEDGE";
                    } else if (messageValue == 2) {
                        value = "RESUME REJECT";
                    } else if (messageValue == 5) {
                        value = "SUSPEND";
                    } else if (messageValue == 13) {
                        value = "SUSPEND ACKNOWLEDGE";
                    } else if (messageValue == 1) {
                        value = "SUSPEND REJECT";
                    } else if (messageValue == 0) {
                        value = "USER INFORMATION";
                    }
                } else if (messageClass == 2) {
                    // Call clearing messages
                    cls = "Call clearing messages";

                    if (messageValue == 5) {
                        value = "DISCONNECT";
                    } else if (messageValue == 13) {
                        value = "RELEASE";
                    } else if (messageValue == 26) {
                        value = "RELEASE COMPLETE";
                    } else if (messageValue == 6) {
                        value = "RESTART";
                    } else if (messageValue == 14) {
                        value = "RESTART ACKNOWLEDGE";
                    }
                } else if (messageClass == 3) {
                    // Miscellaneous messages
                    cls = "Miscellaneous messages";

                    if (messageValue == 0) {
                        value = "SEGMENT";
                    } else if (messageValue == 25) {
                        value = "CONGESTION CONTROL";
                    } else if (messageValue == 27) {
                        value = "INFORMATION";
                    } else if (messageValue == 14) {
                        value = "NOTIFY";
                    } else if (messageValue == 29) {
                        value = "STATUS";
                    } else if (messageValue == 21) {
                        value = "STATUS ENQUIRY";
                    }
                }
                // Groups 4 to 7, and codes a group does not list, leave cls or value null, and
                // then no text is added at all, not even the group name.
                if (cls != null && value != null) {
                    messageType.addValueDescription(Utils.usFormat("%s: %s", cls, value));
                }
                break;

            case PARAMETER_NAME:
                parameterNames = new DataValueDescriptable("Parameter names");
                parameterNames.setValue(diagnostic);
                diagnostics.addChild(parameterNames);

                // Each byte is looked up on its own and unknown codes are skipped, so there can be
                // fewer descriptions than bytes and they do not map to byte positions; bytes 0x04
                // 0x0A give "Called party number" then "Calling party number".
                for (byte v : parameterNames.value()) {
                    // The unsigned conversion is what lets a byte 0x81 match the 0x81 entry; as a
                    // signed byte it would be -127.
                    int y = Utils.byteToUnsigned(v);
                    if (y == 0x2E) {
                        parameterNames.addValueDescription("Access delivery information");
                    } else if (y == 0x03) {
                        parameterNames.addValueDescription("Access transport");
                    } else if (y == 0x78) {
                        parameterNames.addValueDescription("Application transport ");
                    } else if (y == 0x27) {
                        parameterNames.addValueDescription("Automatic congestion level");
                    } else if (y == 0x11) {
                        parameterNames.addValueDescription("Backward call indicators");
                    } else if(y == 0x4D) {
                        parameterNames.addValueDescription("Backward GVNS");
                    } else if(y == 0x36) {
                        parameterNames.addValueDescription("Call diversion information");
                    } else if(y == 0x6E) {
                        parameterNames.addValueDescription("Call diversion treatment indicators");
                    } else if(y == 0x2D) {
                        parameterNames.addValueDescription("Call history information");
                    } else if(y == 0x70) {
                        parameterNames.addValueDescription("Call offering treatment indicators ");
                    } else if(y == 0x01) {
                        parameterNames.addValueDescription("Call reference (national use)");
                    } else if(y == 0x45) {
                        parameterNames.addValueDescription("Call transfer number");
                    } else if(y == 0x43) {
                        parameterNames.addValueDescription("Call transfer reference");
                    } else if(y == 0x6F) {
                        parameterNames.addValueDescription("Called IN number");
                    } else if(y == 0x7D) {
                        parameterNames.addValueDescription("Called directory number (national use)");
                    } else if(y == 0x04) {
                        parameterNames.addValueDescription("Called party number");
                    } else if(y == 0x81) {
                        parameterNames.addValueDescription("Calling geodetic location");
                    } else if(y == 0x0A) {
                        parameterNames.addValueDescription("Calling party number");
                    } else if(y == 0x09) {
                        parameterNames.addValueDescription("Calling party's category");
                    } else if(y == 0x12) {
                        parameterNames.addValueDescription("Cause indicators");
                    } else if(y == 0x7A) {
                        parameterNames.addValueDescription("CCNR possible indicator");
                    } else if(y == 0x4B) {
                        parameterNames.addValueDescription("CCSS");
                    } else if(y == 0x71) {
                        parameterNames.addValueDescription("Charged party identification (national use)");
                    } else if(y == 0x25) {
                        parameterNames.addValueDescription("Circuit assignment map");
                    } else if(y == 0x15) {
                        parameterNames.addValueDescription("Circuit group supervision message type");
                    } else if(y == 0x26) {
                        parameterNames.addValueDescription("Circuit state indicator (national use)");
                    } else if(y == 0x1A) {
                        parameterNames.addValueDescription("Closed user group interlock code");
                    } else if(y == 0x79) {
                        parameterNames.addValueDescription("Collect call request");
                    } else if(y == 0x72) {
                        parameterNames.addValueDescription("Conference treatment indicators");
                    } else if(y == 0x21) {
                        parameterNames.addValueDescription("Connected number");
                    } else if(y == 0x0D) {
                        parameterNames.addValueDescription("Connection request");
                    } else if(y == 0x10) {
                        parameterNames.addValueDescription("Continuity indicators");
                    } else if(y == 0x65) {
                        parameterNames.addValueDescription("Correlation id");
                    } else if(y == 0x73) {
                        parameterNames.addValueDescription("Display information");
                    } else if(y == 0x37) {
                        parameterNames.addValueDescription("Echo control information");
                    } else if(y == 0x00) {
                        // A zero byte only adds its text; the loop still goes on over any bytes
                        // after it.
                        parameterNames.addValueDescription("End of optional parameters");
                    }
                }
                break;

            }

        }
    }

    /**
     * Maps a cause number to the ordered list of layouts its diagnostic carries. The constants are
     * hex forms of the decimal numbers used in getCauseValueDescription, so 0x31 is 49 and 0x63 is
     * 99. Causes not listed get an empty list, and a fresh list is built on each call.
     */
    private List<DiagnosticType> getDiagnostic(int causeNumber) {

        List<DiagnosticType> diagType = new ArrayList<DiagnosticType>();

        if (causeNumber == 0x01 || // Unallocated (unassigned) number
                causeNumber == 0x03 || // No route to destination
                causeNumber == 0x10 || // Normal call clearing
                causeNumber == 0x31 // Quality of service unavailable
        ) {
            // Causes 1, 3, 16 and 49 share the one-byte condition layout.
            diagType.add(DiagnosticType.CONDITION);
        } else if (causeNumber == 0x02) // No route to specified transit
                                        // network
        {
            // Cause 2 only.
            diagType.add(DiagnosticType.TRANSIT_NETWORK_IDENTITY);

        } else if (causeNumber == 0x11 || // User busy
                causeNumber == 0x22) // No circuit / channel available
        {
            // Causes 17 and 34 carry a one-byte CCBS indicator.
            diagType.add(DiagnosticType.CCBS_INDICATOR);

        } else if (causeNumber == 0x2B || // Access information discarded
                causeNumber == 0x60 || // Mandatory information element is
                                       // missing
                causeNumber == 0x64) // Invalid information element contents
        {
            // Causes 43, 96 and 100 list information element identifiers.
            diagType.add(DiagnosticType.IEI);
        } else if (causeNumber == 0x63) // Information element / parameter
                                        // non-existent or not implemented
        {
            // Cause 99 gets two layouts over the same bytes: IEIs first, then parameter names.
            diagType.add(DiagnosticType.IEI);
            diagType.add(DiagnosticType.PARAMETER_NAME);
        } else if (causeNumber == 0x15) // Call rejected
        {
            diagType.add(DiagnosticType.CALL_REJECTED_DIAGNOSTIC);

        } else if (causeNumber == 0x16) // Number changed
        {
            diagType.add(DiagnosticType.NEW_DESTINATION);

        } else if (causeNumber == 0x1D || // Facility rejected
                causeNumber == 0x32 || // Facility not subscribed
                causeNumber == 0x45) // Requested facility not implemented
        {
            // Causes 29, 50 and 69 get facility identification first and then parameter names,
            // both over the whole diagnostic.
            diagType.add(DiagnosticType.FACILITY_IDENTIFICATION);
            diagType.add(DiagnosticType.PARAMETER_NAME);

        } else if (causeNumber == 0x39 || // Bearer capability not authorized
                causeNumber == 0x3A || // Bearer capability not presently
                                       // available
                causeNumber == 0x41) // Bearer service not implemented
        {
            // Causes 57, 58 and 65.
            diagType.add(DiagnosticType.ATTRIBUTE_IDENTITY);

        } else if (causeNumber == 0x42) // Channel type not implemented
        {
            // Cause 66, decoded from the low nibble of the first byte.
            diagType.add(DiagnosticType.CHANNEL_TYPE);

        } else if (causeNumber == 0x52) // Identified channel does not exist
        {
            // Cause 82.
            diagType.add(DiagnosticType.CHANNEL_IDENTITY);

        } else if (causeNumber == 0x56) // Call having the requested call
                                        // identity has been cleared
        {
            // Cause 86.
            diagType.add(DiagnosticType.CLEARING_CAUSE);

        } else if (causeNumber == 0x58) // Incompatible destination
        {
            // Cause 88 gets two raw nodes over the same bytes, in this order.
            diagType.add(DiagnosticType.INCOMPATIBLE_PARAMETER);
            diagType.add(DiagnosticType.USER_TO_USER_PARAMETER_NAME);
        } else if (causeNumber == 0x66) // Recovery on timer expiry
        {
            // Cause 102, decoded through AI5Decoder.
            diagType.add(DiagnosticType.TIMER_NUMBER);

        } else if (causeNumber == 0x61 || // Message type non-existent or not
                                          // implemented
                causeNumber == 0x62 || // Message not compatible with call state
                                       // or message type non-existent
                causeNumber == 0x65) // Message not compatible with call state
        {
            // Causes 97, 98 and 101 carry a one-byte message type.
            diagType.add(DiagnosticType.MESSAGE_TYPE);

        } else if (causeNumber == 0x67 || // Parameter non-existed or not
                                          // implemented, passed on
                causeNumber == 0x6E) // message with unrecognised parameter,
                                     // discarded
        {
            // Causes 103 and 110 carry only parameter names.
            diagType.add(DiagnosticType.PARAMETER_NAME);

        }

        return diagType;
    }

}
