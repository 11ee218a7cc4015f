package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

/**
 * Describes the byte at startIndex. The full length is stored as the value, but only the first
 * byte picks the description.
 */
public class TpSt implements IDataParsable {

    @Override
    public void parse(byte[] data, int startIndex, int length, DataValueDescriptable parent) {
        parent.setDescription("TP-ST", "TP-Status");
        parent.setValue(data, startIndex, length);
        // Bit 7 set means Reserved whatever the low bits hold, so the chain below only sees bytes
        // 0x00-0x7F.
        if (!Utils.bitIsSet(data[startIndex], 7)) {
            // The mask keeps b in 0-127, so the byte cast stays non-negative and the <=
            // comparisons order correctly.
            byte b = (byte) (data[startIndex] & 0b01111111);
            // The chain depends on its order: each "b <=" range only catches values the earlier
            // tests missed. So 3-15 is plain Completed and 16-31 is SC specific. Likewise, 38-47
            // is Temporary error, 48-63 is SC specific, 74-79 is Permanent error, 80-95 is SC
            // specific, 102-111 is no more transfer attempts, and 112-127 reach the last else. For
            // example, 0x25 is 37, Temporary error - Error in SME, while 0x2A is 42, plain
            // Temporary error. A new exact code placed after the range check that covers it would
            // never be reached.
            if (b == 0) {
                //Completed - Short message received by the SME
                parent.addValueDescription("Completed - Short message received by the SME");
            } else if (b == 1) {
                //Completed - Short message forwarded by the SC to the SME but the SC is unable to confirm delivery
                parent.addValueDescription("Completed - Short message forwarded by the SC to the SME but the SC is unable to confirm delivery");
            } else if (b == 2) {
                //Completed - Short message replaced by the SC
                parent.addValueDescription("Completed - Short message replaced by the SC");
            } else if (b <= 15) {
                //Completed
                parent.addValueDescription("Completed");
            } else if (b <= 31) {
                //Completed - Specific to SC
                parent.addValueDescription("Completed - Specific to SC");
            } else if (b == 32) {
                //Temporary error - Congestion
                parent.addValueDescription("Temporary error - Congestion");
            } else if (b == 33) {
                //Temporary error - SME busy
                parent.addValueDescription("Temporary error - SME busy");
            } else if (b == 34) {
                //Temporary error - No response from SME
                parent.addValueDescription("Temporary error - No response from SME");
            } else if (b == 35) {
                //Temporary error - Service rejected
                parent.addValueDescription("Temporary error - Service rejected");
            } else if (b == 36) {
                //Temporary error - Quality of service not available
                parent.addValueDescription("Temporary error - Quality of service not available");
            } else if (b == 37) {
                //Temporary error - Error in SME
                parent.addValueDescription("Temporary error - Error in SME");
            } else if (b <= 47) {
                //Temporary error
                parent.addValueDescription("Temporary error");
            } else if (b <= 63) {
                //Temporary error - Specific to SC
                parent.addValueDescription("Temporary error - Specific to SC");
            } else if (b == 64) {
                //Permanent error - Remote procedure error
                parent.addValueDescription("Permanent error - Remote procedure error");
            } else if (b == 65) {
                //Permanent error - Incompatible destination
                parent.addValueDescription("Permanent error - Incompatible destination");
            } else if (b == 66) {
                //Permanent error - Connection rejected by SME
                parent.addValueDescription("Permanent error - Connection rejected by SME");
            } else if (b == 67) {
                //Permanent error - Not obtainable
                parent.addValueDescription("Permanent error - Not obtainable");
            } else if (b == 68) {
                //Permanent error - Quality of service not available
                parent.addValueDescription("Permanent error - Quality of service not available");
            } else if (b == 69) {
                //Permanent error - No interworking available
                parent.addValueDescription("Permanent error - No interworking available");
            } else if (b == 70) {
                //Permanent error - SM Validity Period Expired
                parent.addValueDescription("Permanent error - SM Validity Period Expired");
            } else if (b == 71) {
                //Permanent error - SM Deleted by originating SME
                parent.addValueDescription("Permanent error - SM Deleted by originating SME");
            } else if (b == 72) {
                //Permanent error - SM Deleted by SC Administration
                parent.addValueDescription("Permanent error - SM Deleted by SC Administration");
            } else if (b == 73) {
                //Permanent error - SM does not exist
                parent.addValueDescription("Permanent error - SM does not exist");
            } else if (b <= 79) {
                //Permanent error
                parent.addValueDescription("Permanent error");
            } else if (b <= 95) {
                //Permanent error - Specific to SC
                parent.addValueDescription("Permanent error - Specific to SC");
            } else if (b == 96) {
                //Temporary error(no more transfer attempts) - Congestion
                parent.addValueDescription("Temporary error(no more transfer attempts) - Congestion");
            } else if (b == 97) {
                //Temporary error(no more transfer attempts) - SME busy
                parent.addValueDescription("Temporary error(no more transfer attempts) - SME busy");
            } else if (b == 98) {
                //Temporary error(no more transfer attempts) - No response from SME
                parent.addValueDescription("Temporary error(no more transfer attempts) - No response from SME");
            } else if (b == 99) {
                //Temporary error(no more transfer attempts) - Service rejected
                parent.addValueDescription("Temporary error(no more transfer attempts) - Service rejected");
            } else if (b == 100) {
                //Temporary error(no more transfer attempts) - Quality of service not available
                parent.addValueDescription("Temporary error(no more transfer attempts) - Quality of service not available");
            } else if (b == 101) {
                //Temporary error(no more transfer attempts) - Error in SME
                parent.addValueDescription("Temporary error(no more transfer attempts) - Error in SME");
            } else if (b <= 111) {
                //Temporary error(no more transfer attempts)
                parent.addValueDescription("Temporary error(no more transfer attempts)");
            } else {
                //Temporary error(no more transfer attempts) - Specific to SC
                parent.addValueDescription("Temporary error(no more transfer attempts) - Specific to SC");
            }
        } else {
            //Reserved
            parent.addValueDescription("Reserved");
        }
    }
}
