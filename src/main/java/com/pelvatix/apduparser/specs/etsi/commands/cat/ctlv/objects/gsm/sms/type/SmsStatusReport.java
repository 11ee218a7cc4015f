/*
 * Parses an SMS-STATUS-REPORT TPDU in data[start, end) into children of root, moving start over
 * each field in a fixed order. The first octet goes to four flag parsers in turn. Then come TP-MR,
 * the TP-RA address, two seven-octet time stamps (TP-SCTS and TP-DT) and TP-ST. A TP-PI octet,
 * when present, decides whether TP-PID, TP-DCS and TP-UDL follow. The coding scheme, the UDHI flag
 * and the recipient address then go to TpUd for the user data, and octets the walk does not
 * consume end up in one unknown entry.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.type;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.primitives.SmsDataCodingScheme;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpDcs;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpDt;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpLp;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpMms;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpMr;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpPi;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpPid;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpRa;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpScts;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpSrq;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpSt;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpUd;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpUdhi;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpUdl;
import com.pelvatix.apduparser.utils.GsmDecoder;

public class SmsStatusReport implements IDataParsable {
    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {

        root.addValueDescription("SMS-STATUS-REPORT type");

        boolean udhi = false;
        boolean tpPid = false;
        boolean tpDcs = false;
        boolean tpUdl = false;

        // All four parsers below read the same first octet, each over [start, start + 1), and
        // start moves on only once after all of them.
        if (start < end) {
            {
                DataValueDescriptable dataItem = new DataValueDescriptable();
                TpUdhi parser = new TpUdhi();

                parser.parse(data, start, start + 1, dataItem);

                udhi = parser.header();
                root.addChild(dataItem);
            }
            {
                DataValueDescriptable dataItem = new DataValueDescriptable();
                TpMms parser = new TpMms();

                parser.parse(data, start, start + 1, dataItem);

                root.addChild(dataItem);
            }
            {
                DataValueDescriptable dataItem = new DataValueDescriptable();
                TpLp parser = new TpLp();

                parser.parse(data, start, start + 1, dataItem);

                root.addChild(dataItem);
            }
            {
                DataValueDescriptable dataItem = new DataValueDescriptable();
                TpSrq parser = new TpSrq();

                parser.parse(data, start, start + 1, dataItem);

                root.addChild(dataItem);
            }

            start += 1;
        }
        if (start < end) {
            DataValueDescriptable dataItem = new DataValueDescriptable();
            TpMr parser = new TpMr();

            parser.parse(data, start, start + 1, dataItem);

            root.addChild(dataItem);

            start += 1;
        }

        // This is kept for TpUd and stays null when the range ends before the address.
        String address = null;
        if (start < end) {
            TpRa parser = new TpRa();
            DataValueDescriptable dataItem = new DataValueDescriptable();

            // TpRa gets the whole remaining range because the address length is known only from
            // its own octets; getOffset then gives the index where the walk resumes.
            parser.parse(data, start, end, dataItem);
            address = parser.getAddress();

            root.addChild(dataItem);

            start = parser.getOffset();
        }

        // Seven octets must remain here. With start 20 the check needs end > 26, and the time
        // stamp covers octets 20 through 26. A shorter tail is added as unknown and start jumps to
        // end, so no later field is parsed.
        if (start + 6 < end) {
            DataValueDescriptable dataItem = new DataValueDescriptable();
            TpScts parser = new TpScts();

            parser.parse(data, start, start + 7, dataItem);

            root.addChild(dataItem);

            start += 7;
        }
        else if (start < end) {
            DataValueDescriptable unknownData = new DataValueDescriptable();
            unknownData.setUnknown(data, start, end);
            root.addChild(unknownData);

            start = end;
        }

        // TP-DT follows the same seven-octet rule. After a short TP-SCTS it is reached with start
        // == end, so both of its branches are skipped.
        if (start + 6 < end) {
            DataValueDescriptable dataItem = new DataValueDescriptable();
            TpDt parser = new TpDt();

            parser.parse(data, start, start + 7, dataItem);

            root.addChild(dataItem);

            start += 7;
        }
        else if (start < end) {
            DataValueDescriptable unknownData = new DataValueDescriptable();
            unknownData.setUnknown(data, start, end);
            root.addChild(unknownData);

            start = end;
        }

        if (start < end) {
            DataValueDescriptable dataItem = new DataValueDescriptable();
            TpSt parser = new TpSt();

            parser.parse(data, start, start + 1, dataItem);

            root.addChild(dataItem);

            start += 1;
        }

        // TP-PI is optional here: if the range ends before it, all three flags stay false and no
        // user data is parsed.
        if (start < end) {
            DataValueDescriptable dataItem = new DataValueDescriptable();
            TpPi parser = new TpPi();

            parser.parse(data, start, start + 1, dataItem);

            tpPid = parser.tpPid();
            tpDcs = parser.tpDcs();
            tpUdl = parser.tpUdl();

            root.addChild(dataItem);

            start += 1;
        }

        if (tpPid) {
            if (start < end) {
                DataValueDescriptable dataItem = new DataValueDescriptable();
                TpPid parser = new TpPid();

                parser.parse(data, start, start + 1, dataItem);

                root.addChild(dataItem);

                start += 1;
            }
        }

        // A default coding is used when TP-DCS is not flagged or is missing from the range.
        SmsDataCodingScheme dcs;
        if (tpDcs) {
            if (start < end) {
                DataValueDescriptable dataItem = new DataValueDescriptable();
                TpDcs parser = new TpDcs();

                parser.parse(data, start, start + 1, dataItem);

                dcs = parser.getDcs();

                root.addChild(dataItem);

                start += 1;
            }
            else {
                dcs = new SmsDataCodingScheme();
            }
        }
        else {
            dcs = new SmsDataCodingScheme();
        }

        if (tpUdl) {
            if (start < end) {
                TpUdl parser = new TpUdl(dcs);
                DataValueDescriptable dataItem = new DataValueDescriptable();

                parser.parse(data, start, start + 1, dataItem);

                root.addChild(dataItem);

                start += 1;

                // For GSM7 the TpUdl length goes through GsmDecoder.getOctetsCount; other codings
                // use the length directly as an octet count.
                int udlExtra = 0;
                if (dcs.getMessageCoding() == SmsDataCodingScheme.MessageCoding.GSM7) {
                    udlExtra = GsmDecoder.getOctetsCount(parser.getLength());

                }
                else {
                    udlExtra = parser.getLength();
                }

                // User data is parsed only when every one of its udlExtra octets lies before end;
                // otherwise those octets are left for the unknown entry.
                if (start + udlExtra - 1 < end) {
                    TpUd tpUd = new TpUd(dcs, udhi);
                    // The recipient address from TP-RA reaches the user-data parser. It is null
                    // when no address was read.
                    tpUd.setAddress(address);

                    dataItem = new DataValueDescriptable();
                    tpUd.parse(data, start, start + udlExtra, dataItem);
                    root.addChild(dataItem);

                    start += udlExtra;
                }
            }
        }

        // Any tail not claimed by the steps above, such as user data shorter than its declared
        // length, is recorded once as unknown.
        if (start < end) {
            DataValueDescriptable unknownData = new DataValueDescriptable();
            unknownData.setUnknown(data, start, end);
            root.addChild(unknownData);
        }
    }

}
