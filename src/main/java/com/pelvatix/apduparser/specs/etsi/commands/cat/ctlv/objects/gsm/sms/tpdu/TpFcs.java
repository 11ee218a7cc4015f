/*
 * Maps the first byte of the range, read as unsigned, to a TP-Failure-Cause description, and
 * stores the whole range as the raw value. The tests run in ascending order and each one returns
 * as soon as it matches. Range tests such as value <= 0x8E therefore only see the values left over
 * by the exact checks before them. Reordering the tests would change the result.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class TpFcs implements IDataParsable {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("TP-FCS", "TP-Failure-Cause");
        root.setValue(data, start, end);

        // Read as unsigned so that causes 0x80..0xFF compare correctly against the hex constants
        // below.
        int value = Utils.byteToUnsigned(data[start]);

        // All of 0x00..0x7F is reserved.
        if (value <= 0x7F) {
            root.addValueDescription("Reserved");
            return;
        }
        if (value == 0x80) {
            root.addValueDescription("Telematic interworking not supported");
            return;
        }
        if (value == 0x81) {
            root.addValueDescription("Short message Type 0 not supported");
            return;
        }
        if (value == 0x82) {
            root.addValueDescription("Cannot replace short message");
            return;
        }
        // Reached only for 0x83..0x8E, since 0x80..0x82 have already returned. For example, 0x85
        // is a TP-PID error.
        if (value <= 0x8E) {
            root.addValueDescription("TP-PID error");
            return;
        }
        if (value == 0x8F) {
            root.addValueDescription("Unspecified TP-PID error");
            return;
        }
        if (value == 0x90) {
            root.addValueDescription("Data coding scheme (alphabet) not supported");
            return;
        }
        if (value == 0x91) {
            root.addValueDescription("Message class not supported");
            return;
        }
        // Covers 0x92..0x9E.
        if (value <= 0x9E) {
            root.addValueDescription("TP-DCS error");
            return;
        }
        if (value == 0x9F) {
            root.addValueDescription("Unspecified TP-DCS error");
            return;
        }
        if (value == 0xA0) {
            root.addValueDescription("Command cannot be actioned");
            return;
        }
        if (value == 0xA1) {
            root.addValueDescription("Command unsupported");
            return;
        }
        // Covers 0xA2..0xAE.
        if (value <= 0xAE) {
            root.addValueDescription("TP-Command error");
            return;
        }
        if (value == 0xAF) {
            root.addValueDescription("Unspecified TP-Command error");
            return;
        }
        if (value == 0xB0) {
            root.addValueDescription("TPDU not supported");
            return;
        }
        // Covers 0xB1..0xBF.
        if (value <= 0xBF) {
            root.addValueDescription("Reserved");
            return;
        }
        if (value == 0xC0) {
            root.addValueDescription("SC busy");
            return;
        }
        if (value == 0xC1) {
            root.addValueDescription("No SC subscription");
            return;
        }
        if (value == 0xC2) {
            root.addValueDescription("SC system failure");
            return;
        }
        if (value == 0xC3) {
            root.addValueDescription("Invalid SME address");
            return;
        }
        if (value == 0xC4) {
            root.addValueDescription("Destination SME barred");
            return;
        }
        if (value == 0xC5) {
            root.addValueDescription("SM Rejected-Duplicate SM");
            return;
        }
        if (value == 0xC6) {
            root.addValueDescription("TP-VPF not supported");
            return;
        }
        if (value == 0xC7) {
            root.addValueDescription("TP-VP not supported");
            return;
        }
        // Covers 0xC8..0xCF.
        if (value <= 0xCF) {
            root.addValueDescription("Reserved");
            return;
        }
        if (value == 0xD0) {
            root.addValueDescription("(U)SIM SMS storage full");
            return;
        }
        if (value == 0xD1) {
            root.addValueDescription("No SMS storage capability in (U)SIM");
            return;
        }
        if (value == 0xD2) {
            root.addValueDescription("Error in MS");
            return;
        }
        if (value == 0xD3) {
            root.addValueDescription("Memory Capacity Exceeded");
            return;
        }
        if (value == 0xD4) {
            root.addValueDescription("(U)SIM Application Toolkit Busy");
            return;
        }
        if (value == 0xD5) {
            root.addValueDescription("(U)SIM data download error");
            return;
        }
        // Covers 0xD6..0xDF.
        if (value <= 0xDF) {
            root.addValueDescription("Reserved");
            return;
        }
        // Covers 0xE0..0xFE: 0xE5, for example, is "Specific to an application".
        if (value <= 0xFE) {
            root.addValueDescription("Specific to an application");
            return;
        }
        // Only 0xFF reaches this point, so every value from 0 to 255 gets exactly one description.
        if (value == 0xFF) {
            root.addValueDescription("Unspecified error cause");
            return;
        }
    }
}
