/*
 * Decodes the GPRS bearer parameters value when it is exactly six octets; any other length is kept
 * as raw bytes. Each octet becomes a named child in fixed order: precedence, delay, reliability,
 * peak throughput, mean throughput and PDP type. Each helper converts the byte to unsigned and
 * walks an if-chain whose final else catches every unlisted value, so those fields always get some
 * text. Reliability is the exception in form: it returns a list that replaces the child's
 * description rather than adding one line.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.bearer;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GprsBearerParameters implements IDataParsable {

    // @formatter:off
    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable dataParse) {
        int length = end - start;

        // @formatter:off
        // Only the six octet layout is decoded, anything else is kept as a raw value
        if( length != 6)
            // @formatter:on
            dataParse.setValue(data, start, end);
        else {
            // Offsets are fixed relative to start, so the length check above must pass before any
            // of these reads.
            DataValueDescriptable pc = new DataValueDescriptable("Precedence class");
            pc.setValue(data[start]);
            pc.addValueDescription(getPrecedenceClassDescription(pc.value()[0]));
            dataParse.addChild(pc);

            DataValueDescriptable dc = new DataValueDescriptable("Delay class");
            dc.setValue(data[start + 1]);
            dc.addValueDescription(getDelayClassDescription(dc.value()[0]));
            dataParse.addChild(dc);

            DataValueDescriptable rc = new DataValueDescriptable("Reliability class");
            rc.setValue(data[start + 2]);
            // Reliability can describe several properties at once, so its list is set in one call
            // instead of added as a single string.
            rc.setValueDescription(getReliabilityClassDescription(rc.value()[0]));
            dataParse.addChild(rc);

            DataValueDescriptable ptc = new DataValueDescriptable("Peak throughput class");
            ptc.setValue(data[start + 3]);
            ptc.addValueDescription(getPeakThoughputClassDescription(ptc.value()[0]));
            dataParse.addChild(ptc);

            DataValueDescriptable mtc = new DataValueDescriptable("Mean throughput class");
            mtc.setValue(data[start + 4]);
            mtc.addValueDescription(getMeanThoughputClassDescription(mtc.value()[0]));
            dataParse.addChild(mtc);

            DataValueDescriptable pdpr = new DataValueDescriptable("Packet data protocol type");
            pdpr.setValue(data[start + 5]);
            // Only 0x02 gets a description; any other PDP type value is stored without text.
            if (pdpr.value()[0] == 0x02)
                pdpr.addValueDescription("IP (Internet Protocol, IETF STD 5)");
            dataParse.addChild(pdpr);

        }
    }
    // @formatter:on

    // Private

    private String getPrecedenceClassDescription(byte b) {
        // 0 is subscribed, 1 is high and 3 is low. Every other value, including 2 and out-of-range
        // ones like 7, falls through to normal priority.
        int v = Utils.byteToUnsigned(b);

        String result = null;

        // @formatter:off
        if (v == 0)
            result = "Subscribed precedence (in MS to network direction only)";
        else if (v == 1)
            result = "High priority";
        else if (v == 3)
            result = "Low priority";
        else
            result = "Normal priority";
        // @formatter:on

        return result;
    }

    private String getDelayClassDescription(byte b) {
        // Values 0..3 are named explicitly; anything from 4 upward, e.g. 4 or 7, is reported as
        // class 4.
        int v = Utils.byteToUnsigned(b);

        String result = null;

        // @formatter:off
        if (v == 0)
            result = "Subscribed delay class (in MS to network direction only)";
        else if (v == 1)
            result = "Class 1";
        else if (v == 2)
            result = "Class 2";
        else if (v == 3)
            result = "Class 3";
        else
            result = "Class 4 (best effort)";
        // @formatter:on

        return result;
    }

    private List<String> getReliabilityClassDescription(byte b) {
        // 1 and 2 share one description set, while 4 and 5 differ only in data protection. 7 is
        // reserved. Every other value, such as 3 or 6, falls to the final branch: unacknowledged
        // GTP and LLC, acknowledged RLC, protected data.
        int v = Utils.byteToUnsigned(b);

        List<String> descriptions = new ArrayList<>();

        // @formatter:off
        if (v == 0)
            descriptions.add("Subscribed reliability class (in MS to network direction only)");
        else if (v == 1 || v == 2) {
            descriptions.add("Unacknowledged GTP");
            descriptions.add("Acknowledged LLC and RLC");
            descriptions.add("Protected data");
        } else if (v == 4) {
            descriptions.add("Unacknowledged GTP");
            descriptions.add("LLC, and RLC");
            descriptions.add("Protected data");
        } else if (v == 5) {
            descriptions.add("Unacknowledged GTP");
            descriptions.add("LLC, and RLC");
            descriptions.add("Unprotected data");
        } else if (v == 7) {
            descriptions.add("Reserved");
        } else
        {
            descriptions.add("Unacknowledged GTP and LLC");
            descriptions.add("Acknowledged RLC");
            descriptions.add("Protected data");
        }
        // @formatter:on

        return descriptions;
    }

    private String getPeakThoughputClassDescription(byte b) {
        // 2..9 double from 2 000 up to 256 000 octet/s. 1 and every value not listed, such as 10
        // or 15, fall to the last branch, "Up to 1 000 octet/s".
        int v = Utils.byteToUnsigned(b);

        String result = null;

        // @formatter:off
        if (v == 0)
            result = "Subscribed peak throughput (in MS to network direction only)";
        else if (v == 2)
            result = "Up to 2 000 octet/s";
        else if (v == 3)
            result = "Up to 4 000 octet/s";
        else if (v == 4)
            result = "Up to 8 000 octet/s";
        else if (v == 5)
            result = "Up to 16 000 octet/s";
        else if (v == 6)
            result = "Up to 32 000 octet/s";
        else if (v == 7)
            result = "Up to 64 000 octet/s";
        else if (v == 8)
            result = "Up to 128 000 octet/s";
        else if (v == 9)
            result = "Up to 256 000 octet/s";
        else
            result = "Up to 1 000 octet/s";
        // @formatter:on

        return result;
    }

    private String getMeanThoughputClassDescription(byte b) {
        // 1..18 follow a 1-2-5 step series from 100 up to 50 000 000 octet/h, and 30 is reserved.
        // Values 19..29, 31 and above all report best effort.
        int v = Utils.byteToUnsigned(b);

        String result = null;

        // @formatter:off
        if (v == 0)
            result = "Subscribed mean throughput (in MS to network direction only)";
        else if (v == 1)
            result = "100 octet/h";
        else if (v == 2)
            result = "200 octet/h";
        else if (v == 3)
            result = "500 octet/h";
        else if (v == 4)
            result = "1 000 octet/h";
        else if (v == 5)
            result = "2 000 octet/h";
        else if (v == 6)
            result = "5 000 octet/h";
        else if (v == 7)
            result = "10 000 octet/h";
        else if (v == 8)
            result = "20 000 octet/h";
        else if (v == 9)
            result = "50 000 octet/h";
        else if (v == 10)
            result = "100 000 octet/h";
        else if (v == 11)
            result = "200 000 octet/h";
        else if (v == 12)
            result = "500 000 octet/h";
        else if (v == 13)
            result = "1 000 000 octet/h";
        else if (v == 14)
            result = "2 000 000 octet/h";
        else if (v == 15)
            result = "5 000 000 octet/h";
        else if (v == 16)
            result = "10 000 000 octet/h";
        else if (v == 17)
            result = "20 000 000 octet/h";
        else if (v == 18)
            result = "50 000 000 octet/h";
        else if (v == 30)
            result = "Reserved";
        else
            result = "Best effort";
        // @formatter:on

        return result;
    }
}
