/*
 * Implements the cause-value decoding behind ICauseValue for one table of call-control causes. A
 * numeric cause becomes a "number, text" label, and the diagnostic bytes that follow it are
 * decoded in a way chosen by that same cause. parseDiagnostic first asks getDiagnostic for a
 * DiagnosticType, then switches on it. Each branch writes into the caller's DataValueDescriptable,
 * either as its value and descriptions or as added child nodes. The class keeps no fields, so
 * calls don't depend on one another and their order does not matter.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.cause;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.GsmCapabilityConfigurationParameters;
import com.pelvatix.apduparser.utils.AI5Decoder;
import com.pelvatix.apduparser.utils.Utils;

class PlmnsCauseValue implements  ICauseValue {
    /**
     * Picks a text by first locating the 16-value block the cause falls in, then matching the
     * exact code inside that block; any code not listed in its block reads "Unspecified". For
     * example, 0x13 falls in 0..31 and matches "User alerting, no answer", while 0x14 in the same
     * block falls through to "Unspecified". A cause below 0 or above 127 matches no block, so the
     * description stays null before formatting.
     */
    @Override
    public String getCauseValueDescription(int causeValue) {
        String causeDescription = null;

        // Blocks are inclusive on both ends, so 31 belongs here and 32 opens the next block; 0
        // also lands here and reads "Unspecified".
        if(Utils.inRangeIncludeEnd(causeValue, 0, 31)) {
            causeDescription =
                    causeValue == 0x01 ? "Unassigned (unallocated) number" : // 0x01 0
                    causeValue == 0x03 ? "No route to destination" : // 0x03 1
                    causeValue == 0x06 ? "Channel unacceptable" : // 0x06 2
                    causeValue == 0x08 ? "Operator determined barring" : // 0x08 3
                    causeValue == 0x10 ? "Normal call clearing" : // 0x10 4
                    causeValue == 0x11 ? "User busy" : // 0x11 5
                    causeValue == 0x12 ? "No user responding" : // 0x12 6
                    causeValue == 0x13 ? "User alerting, no answer" : // 0x13 7
                    causeValue == 0x15 ? "Call rejected" : // 0x15 8
                    causeValue == 0x16 ? "Number changed" : // 0x16 9
                    causeValue == 0x18 ? "Call rejected due to feature at the destination" : // 0x18 10
                    causeValue == 0x19 ? "Pre-emption" : // 0x19 11
                    causeValue == 0x1A ? "Non selected user clearing" : // 0x1A 12
                    causeValue == 0x1B ? "Destination out of order" : // 0x1B 13
                    causeValue == 0x1C ? "Invalid number format (in-complete number)" : // 0x1C 14
                    causeValue == 0x1D ? "Facility rejected" : // 0x1D 15
                    causeValue == 0x1E ? "Response to STATUS ENQUIRY" : // 0x1E 16
                    "Unspecified"; // 0x1F 17
        }

        else if(Utils.inRangeIncludeEnd(causeValue, 32, 47)) {
            // Only six codes in 32..47 carry their own text; the other ten values of the block
            // share "Unspecified".
            causeDescription =
                    causeValue == 0x22 ? "No circuit / chanel available" : // 0x22 18
                    causeValue == 0x26 ? "Network out of order" : // 0x26 19
                    causeValue == 0x29 ? "Temporary failure" : // 0x29 20
                    causeValue == 0x2A ? "Switching equipment congestion" : // 0x2A 21
                    causeValue == 0x2B ? "Access information discarded" : // 0x2B 22
                    causeValue == 0x2C ? "Requested circuit / channel not available" : // 0x2C 23
                    "Unspecified"; // 0x2F 24
        }

        else if(Utils.inRangeIncludeEnd(causeValue, 48, 63)) {
            causeDescription =
                    causeValue == 0x31 ? "Quality of service unavailable" : // 0x31 25
                    causeValue == 0x32 ? "Requested facility not subscribed" : // 0x32 26
                    causeValue == 0x37 ? "Incoming calls barred within the CUG" : // 0x37 27
                    causeValue == 0x39 ? "Bearer capability not authorized" : // 0x39 28
                    causeValue == 0x3A ? "Bearer capability not presently available" : // 0x3A 29
                    "Unspecified"; // 0x3F 30
        }
        else if(Utils.inRangeIncludeEnd(causeValue, 64, 79)) {
            causeDescription =
                    causeValue == 0x41 ? "Bearer service not implemented" : // 0x41 31
                    causeValue == 0x44 ? "ACM equal to or greater than ACMmax" : // 0x44 32
                    causeValue == 0x45 ? "Requested facility not implemented" : // 0x45 33
                    causeValue == 0x46 ? "Only restricted digital information bearer capability is available" : // 0x46 34
                    "Unspecified"; // 0x4F 35
        }

        else if(Utils.inRangeIncludeEnd(causeValue, 80, 95)) {
            causeDescription =
                    causeValue == 0x51 ? "Invalid transaction identifier value" : // 0x51 36
                    causeValue == 0x57 ? "User not member of CUG" : // 0x57 37
                    causeValue == 0x58 ? "Incompatible destination" : // 0x58 38
                    causeValue == 0x5B ? "Invalid transit network selection" : // 0x5B 39
                    "Unspecified"; // 0x5F 40
        }

        else if(Utils.inRangeIncludeEnd(causeValue, 96, 111)) {
            causeDescription =
                    causeValue == 0x60 ? "Invalid mandatory information" : // 0x60 41
                    causeValue == 0x61 ? "Message type non-existent or not implemented" : // 0x61 42
                    causeValue == 0x62 ? "Message type not compatible with protocol state" : // 0x62 43
                    causeValue == 0x63 ? "Information element non-existent or not implemented" : // 0x63 44
                    causeValue == 0x64 ? "Conditional IE error" : // 0x64 45
                    causeValue == 0x65 ? "Message not compatible with protocol state" : // 0x65 46
                    causeValue == 0x66 ? "Recovery on timer expire" : // 0x66 47
                    "Unspecified"; // 0x6F 48
        }

        else if(Utils.inRangeIncludeEnd(causeValue, 112, 127)) {
            // This last block lists no specific codes, so every value from 112 to 127 reads
            // "Unspecified".
            causeDescription =
                    "Unspecified"; // 0x7F 49
        }
        // The cause is printed in decimal ahead of the text, so 0x11 gives "17, User busy".
        causeDescription = Utils.usFormat("%d, %s", causeValue, causeDescription);
        return causeDescription;
    }

    /**
     * The recommendation type is not examined; a recommendation under this cause table is always
     * marked as not to be included.
     */
    @Override
    public void parseRecommendation(byte recommendationType, DataValueDescriptable dataObject) {
        dataObject.addValueDescription("Incorrect, shall not be included");
    }


    /**
     * Only the bytes from dataBeginIndex to dataEndIndex, as taken by Utils.range, are decoded.
     * Some branches write straight into dataObject, while others hang a new labelled child under
     * it. Most typed branches read the first diagnostic byte directly, so they expect the range to
     * hold at least one byte.
     */
    @Override
    public void parseDiagnostic(int causeValue, byte[] data, int dataBeginIndex, int dataEndIndex, DataValueDescriptable dataObject) {
        final DiagnosticType type = getDiagnostic(causeValue);
        final byte[] diagnosticValue = Utils.range(data, dataBeginIndex, dataEndIndex);

        // getDiagnostic returns null for unlisted causes, and such causes keep only the raw
        // bytes.
        if (type == null) {
            dataObject.setValue(diagnosticValue);
            return;
        }
        switch(type)
        {
        // The whole diagnostic becomes the value. Only its first byte is interpreted further, and
        // a text is added only when bit 7 is set and the lower seven bits are 1 to 8.
        case SUPPLEMENTARY_SERVICES:
            dataObject.setValue(diagnosticValue);
            if(Utils.bitIsSet(dataObject.value()[0], 7)) {
                // The lower seven bits select the text; for example, 0x83 with bit 7 set gives
                // fragment 3, "Unknown CUG index". A fragment of 0 or above 8 adds no description.
                final int fragment = dataObject.value()[0] & 0x7F;
                if (fragment == 0x01)
                    dataObject.addValueDescription("Outgoing calls barred within CUG");
                else if (fragment == 0x02)
                    dataObject.addValueDescription("No CUG selected");
                else if (fragment == 0x03)
                    dataObject.addValueDescription("Unknown CUG index");
                else if (fragment == 0x04)
                    dataObject.addValueDescription("CUG index incompatible with requested basic service");
                else if (fragment == 0x05)
                    dataObject.addValueDescription("CUG call failure, unspecified");
                else if (fragment == 0x06)
                    dataObject.addValueDescription("CLIR not subscribed");
                else if (fragment == 0x07)
                    dataObject.addValueDescription("CCBS possible");
                else if (fragment == 0x08)
                    dataObject.addValueDescription("CCBS not possible");
            }
            break;
        case INCOMPATIBLE_PARAMETER:
        {
            // The parameter bytes are kept raw under their own child node instead of being placed
            // on dataObject itself.
            DataValueDescriptable incompatibleParameter = new DataValueDescriptable("Incompatible parameter");

            incompatibleParameter.setValue(diagnosticValue);
            dataObject.addChild(incompatibleParameter);
        }
            break;
        case BEARER_CAPABILITY_INFORMATION_ELEMENT:
            // Bearer-capability diagnostics are handed whole, from index 0 to the end, to the
            // capability parser, which writes its results into dataObject.
            new GsmCapabilityConfigurationParameters().parse( diagnosticValue, 0, diagnosticValue.length, dataObject);
            break;
        case USER_SUPPLIED_DIAGNOSTIC:
        {
            // The first diagnostic byte (octet 5) is both the value and the source of the
            // permanent/transient description. Any bytes after it form the user-supplied part.
            final byte octet5 = diagnosticValue[0];

            dataObject.setValue(octet5);
            dataObject.addValueDescription(getDiagnosticFieldDescription(octet5));
            final int dataEnd = diagnosticValue.length;
            // A child is added only when bytes follow octet 5. A one-byte diagnostic yields just
            // the octet 5 value and its description.
            if (dataEnd > 1) {
                DataValueDescriptable userSuppliedDiagnostic = new DataValueDescriptable("User supplied diagnostics");
                userSuppliedDiagnostic.setValue(diagnosticValue, 1, dataEnd);
                dataObject.addChild(userSuppliedDiagnostic);
            }
        }
            break;
        case NEW_DESTINATION:
            dataObject.setValue(diagnosticValue);
            break;
        case IEI:
        {
            DataValueDescriptable ieis = new DataValueDescriptable("IEIs");
            ieis.setValue(diagnosticValue);
            // Each IEI byte is described separately as its unsigned decimal number; for example,
            // 0x96 is listed as "150", not -106.
            for(byte iei:ieis.value())
                ieis.addValueDescription(String.valueOf(Utils.byteToUnsigned(iei)));
            dataObject.addChild(ieis);
        }
            break;
        case TIMER_NUMBER:
        {
            DataValueDescriptable timerNumber = new DataValueDescriptable("Timer number");
            timerNumber.setValue(diagnosticValue);
            // The timer bytes are read as digits, and the result is shown with a "T" prefix, so
            // decoded digits "303" read "T303". When decodeDigits returns null, the child keeps
            // only its raw bytes.
            String number = AI5Decoder.decodeDigits(timerNumber.value());
            if(number != null) {
                timerNumber.addValueDescription("T" + number);
            }
            dataObject.addChild(timerNumber);
        }
            break;
        case DIAGNOSTICS_FIELD:
        {
            // Unlike the user-supplied case, the whole diagnostic stays as the value, and only
            // octet 5 drives the description.
            final byte octet5 = diagnosticValue[0];

            dataObject.setValue(diagnosticValue);
            dataObject.addValueDescription(getDiagnosticFieldDescription(octet5));
        }
            break;
        case MESSAGE_TYPE:
        {
            DataValueDescriptable messageType = new DataValueDescriptable("Message type");

            messageType.setValue(diagnosticValue);
            dataObject.addChild(messageType);

            // The byte is widened to unsigned first so the shifts below see 0..255 rather than a
            // sign-extended negative value.
            final int msgClass = Utils.byteToUnsigned(diagnosticValue[0]);
            // Bits 5 and 4 choose the message group, and the two highest bits are masked away. For
            // example, 0x25 gives group 2 (clearing), and 0xE5 gives the same group.
            final int upper = (msgClass >>> 4) & 3;
            // The low nibble picks the message within its group; for 0x25 it is 5, which reads
            // "DISCONNECT".
            final int lower = msgClass & 0x0F;
            String upperName = null;
            String lowerName = null;
            if(upper == 0) {
                upperName = "Call establishment message";

                lowerName =  lower == 0x01 ? "ALERTING" :
                        lower == 0x08 ? "CALL CONFIRMED" :
                        lower == 0x02 ? "CALL PROCEEDING" :
                        lower == 0x07 ? "CONNECT" :
                        lower == 0x0F ? "CONNECT ACKNOWLEDGE" :
                        lower == 0x0E ? "EMERGENCY SETUP" :
                        lower == 0x03 ? "PROGRESS" :
                        lower == 0x04 ? "CC-ESTABLISHMENT" :
                        lower == 0x06 ? "CC-ESTABLISHMENT CONFIRMED" :
                        lower == 0x0B ? "RECALL" :
                        lower == 0x09 ? "START CC" :
                        lower == 0x05 ? "SETUP" :
                        null;
            }
            else if(upper == 1) {
                upperName = "Call information phase message";

                lowerName =  lower == 0x07 ? "MODIFY" :
                        lower == 0x0F ? "MODIFY COMPLETE" :
                        lower == 0x03 ? "MODIFY REJECT" :
                        lower == 0x00 ? "USER INFORMATION" :
                        lower == 0x08 ? "HOLD" :
                        lower == 0x09 ? "HOLD ACKNOWLEDGE" :
                        lower == 0x0A ? "HOLD REJECT" :
                        lower == 0x0C ? "RETRIEVE" :
                        lower == 0x0D ? "RETRIEVE ACKNOWLEDGE" :
                        lower == 0x0E ? "RETRIEVE REJECT" :
                        null;
            }
            else if(upper == 2) {
                upperName = "Call clearing messages";

                lowerName =  lower == 0x05 ? "DISCONNECT" :
                        lower == 0x0D ? "RELEASE" :
                        lower == 0x0A ? "RELEASE COMPLETE" :
                        null;
            }
            else if(upper == 3) {
                upperName = "Miscellaneous messages";

                lowerName =  lower == 0x09 ? "CONGESTION CONTROL" :
                        lower == 0x0E ? "NOTIFY" :
                        lower == 0x0D ? "STATUS" :
                        lower == 0x04 ? "STATUS ENQUIRY" :
                        lower == 0x05 ? "START DTMF" :
                        lower == 0x01 ? "STOP DTMF" :
                        lower == 0x02 ? "STOP DTMF ACKNOWLEDGE" :
                        lower == 0x06 ? "START DTMF ACKNOWLEDGE" :
                        lower == 0x07 ? "START DTMF REJECT" :
                        lower == 0x0A ? "FACILITY" :
                        null;
            }
            // A description is added only when both the group and the message code are known. A
            // byte like 0x2F (group 2, code 15) leaves the child with its raw bytes only.
            if(upperName != null && lowerName != null) {
                messageType.addValueDescription(Utils.usFormat("%s: %s", upperName, lowerName));
            }
        }
            break;
        default:
            break;
        }
    }
    /**
     * Maps each cause that has a structured diagnostic to the branch that decodes it. Any cause
     * not listed, including values out of range, returns null, which makes parseDiagnostic keep
     * the raw bytes.
     */
    private DiagnosticType getDiagnostic(int causeValue)
    {
        DiagnosticType type = null;
        // The comment beside each code gives its decimal form and its label from
        // getCauseValueDescription; 0x09 has no own label there and reads "Unspecified".
        if (causeValue == 0x01 ||// 1 "Unassigned (unallocated) number"
            causeValue == 0x03 ||// 3 "No route to destination"
            causeValue == 0x09 ||// 9
            causeValue == 0x31)  // 49 "Quality of service unavailable"
            type = DiagnosticType.DIAGNOSTICS_FIELD;

        else if(
                causeValue == 0x11 || // 17 "User busy"
                causeValue == 0x1D || // 29 "Facility rejected"
                causeValue == 0x22 || // 34 "No circuit / chanel available"
                causeValue == 0x32 || // 50 "Requested facility not subscribed"
                causeValue == 0x37 || // 55 "Incoming calls barred within the CUG"
                causeValue == 0x44 || // 68 "ACM equal to or greater than ACMmax"
                causeValue == 0x45 || // 69 "Requested facility not implemented"
                causeValue == 0x46 || // 70 "Only restricted digital information bearer capability is available"
                causeValue == 0x57 )  // 87 "User not member of CUG"
            type = DiagnosticType.SUPPLEMENTARY_SERVICES;

        else if(causeValue == 0x15 ) // 21 "Call rejected"
            type = DiagnosticType.USER_SUPPLIED_DIAGNOSTIC;

        else if(
                causeValue == 0x2B || // 43 "Access information discarded"
                causeValue == 0x60 || // 96 "Invalid mandatory information"
                causeValue == 0x63 || // 99 "Information element non-existent or not implemented"
                causeValue == 0x64 )  // 100 "Conditional IE error"
            type = DiagnosticType.IEI;

        else if(causeValue == 0x58 ) // 88 "Incompatible destination"
            type = DiagnosticType.INCOMPATIBLE_PARAMETER;

        else if(causeValue == 0x66 ) // 102 "Recovery on timer expire"
            type = DiagnosticType.TIMER_NUMBER;

        else if(
                causeValue == 0x39 || // 57 "Bearer capability not authorized"
                causeValue == 0x3A || // 58 "Bearer capability not presently available"
                causeValue == 0x41 )  // 65 "Bearer service not implemented"
            type = DiagnosticType.BEARER_CAPABILITY_INFORMATION_ELEMENT;

        else if(
                causeValue == 0x61 || // 97 "Message type non-existent or not implemented"
                causeValue == 0x62 || // 98 "Message type not compatible with protocol state"
                causeValue == 0x65)   // 101 "Message not compatible with protocol state"
            type = DiagnosticType.MESSAGE_TYPE;

        return type;
    }
    /**
     * Returns null unless octet 5 has the exact layout it checks, so callers may add a null
     * description.
     */
    private String getDiagnosticFieldDescription(byte octet5)
    {
        String diagnosticFieldDescription = null;
        // Bit 7 must be set and bits 6 to 2 (mask 0x7C) must all be clear. So 0x81 passes, while
        // 0x85 fails because 0x85 & 0x7C is 0x04.
        if (Utils.bitIsSet(octet5, 7) && (octet5 & 0x7C) == 0) {
            // The two low bits hold the condition: 0 is "Unknown", 1 is "Permanent", 2 is
            // "Transient". A value of 3 matches none of them and leaves the result null.
            final int diagnosticValue = octet5 & 0x03;
            if (diagnosticValue == 0)
                diagnosticFieldDescription = "Unknown";
            else if (diagnosticValue == 1)
                diagnosticFieldDescription = "Permanent";
            else if (diagnosticValue == 2)
                diagnosticFieldDescription = "Transient";
        }
        return diagnosticFieldDescription;
    }

    /**
     * Selects the branch in parseDiagnostic's switch. A cause maps to at most one constant, chosen
     * by getDiagnostic.
     */
    private enum DiagnosticType
    {
        SUPPLEMENTARY_SERVICES,
        INCOMPATIBLE_PARAMETER,
        BEARER_CAPABILITY_INFORMATION_ELEMENT,
        USER_SUPPLIED_DIAGNOSTIC,
        NEW_DESTINATION,
        IEI,
        TIMER_NUMBER,
        DIAGNOSTICS_FIELD,
        MESSAGE_TYPE
    }
}
