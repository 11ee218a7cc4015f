/*
 * Parses an SMS-DELIVER-REPORT TPDU held in data[start, end) into child entries of root, moving
 * start past each field in order. The first octet goes only to TpUdhi. isAck then probes the rest
 * without recording anything, and if that probe does not fill the range exactly, one TP-FCS octet
 * is read before TP-PI. The TP-PI flags decide which of TP-PID, TP-DCS and TP-UDL follow, and the
 * coding scheme and UDHI flag decide how TP-UD is sized and decoded. Any octets left once the walk
 * ends are added as one unknown entry.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.type;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.primitives.SmsDataCodingScheme;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpDcs;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpFcs;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpPi;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpPid;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpUd;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpUdhi;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpUdl;
import com.pelvatix.apduparser.utils.GsmDecoder;

public class SmsDeliverReport implements IDataParsable {
    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {

        root.addValueDescription("SMS-DELIVER-REPORT type");

        // These flags stay false when the range ends before the octets that set them, so every
        // optional field after TP-PI is then skipped.
        boolean udhi = false;
        boolean tpPid = false;
        boolean tpDcs = false;
        boolean tpUdl = false;

        if (start < end) {

            {
                DataValueDescriptable dataItem = new DataValueDescriptable();
                TpUdhi parser = new TpUdhi();

                parser.parse(data, start, start + 1, dataItem);

                udhi = parser.header();
                root.addChild(dataItem);
            }

            // start moves only when the first octet exists, so an empty range leaves start == end
            // and every later step does nothing.
            start += 1;
        }

        // isAck gets a copy of start, so its probing does not move this walk. A true result means
        // TP-PI and its flagged fields fill the rest exactly, leaving no octet for TP-FCS.
        if (isAck(data, start, end) == false) {
            if (start < end) {
                DataValueDescriptable dataItem = new DataValueDescriptable();
                TpFcs parser = new TpFcs();

                parser.parse(data, start, start + 1, dataItem);

                root.addChild(dataItem);

                start += 1;
            }
        }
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

        // When TP-DCS is not flagged or is cut off, a default SmsDataCodingScheme is used so
        // TP-UDL and TP-UD still have a coding to size by.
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

                // For GSM7 the length read by TpUdl is turned into an octet count by
                // GsmDecoder.getOctetsCount; for other codings it is used as the octet count
                // directly.
                int udlExtra = 0;
                if (dcs.getMessageCoding() == SmsDataCodingScheme.MessageCoding.GSM7) {
                    udlExtra = GsmDecoder.getOctetsCount(parser.getLength());
                }
                else {
                    udlExtra = parser.getLength();
                }

                // This is true when all udlExtra octets lie before end: with start 10 and udlExtra
                // 5 the last octet is 14, so end must exceed 14. If they do not fit, TP-UD is
                // skipped and those octets go to the unknown entry below.
                if (start + udlExtra - 1 < end) {
                    TpUd tpUd = new TpUd(dcs, udhi);

                    dataItem = new DataValueDescriptable();
                    tpUd.parse(data, start, start + udlExtra, dataItem);
                    root.addChild(dataItem);

                    start += udlExtra;
                }
            }
        }

        // This collects whatever the walk did not consume, including user data shorter than its
        // declared length.
        if (start < end) {
            DataValueDescriptable unknownData = new DataValueDescriptable();
            unknownData.setUnknown(data, start, end);
            root.addChild(unknownData);
        }
    }

    /**
     * Repeats the TP-PI, TP-PID, TP-DCS and TP-UDL steps of parse on throwaway
     * DataValueDescriptable objects and reports whether they end exactly at end. For example, if
     * one octet remains and TpPi flags no fields, start moves by one, equals end, and the result
     * is true.
     */
    private boolean isAck(byte[] data, int start, int end) {
        boolean tpPid = false;
        boolean tpDcs = false;
        boolean tpUdl = false;

        if (start < end) {
            TpPi parser = new TpPi();

            parser.parse(data, start, start + 1, new DataValueDescriptable());

            tpPid = parser.tpPid();
            tpDcs = parser.tpDcs();
            tpUdl = parser.tpUdl();

            start += 1;
        }

        if (tpPid) {
            if (start < end) {
                // TP-PID is stepped over without parsing, since only its length matters here.
                start += 1;
            }
        }

        SmsDataCodingScheme dcs;
        if (tpDcs) {
            if (start < end) {
                TpDcs parser = new TpDcs();

                parser.parse(data, start, start + 1, new DataValueDescriptable());
                dcs = parser.getDcs();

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

                parser.parse(data, start, start + 1, new DataValueDescriptable());

                start += 1;

                int udlExtra = 0;
                if (dcs.getMessageCoding() == SmsDataCodingScheme.MessageCoding.GSM7) {
                    udlExtra = GsmDecoder.getOctetsCount(parser.getLength());
                }
                else {
                    udlExtra = parser.getLength();
                }

                // Unlike parse, this adds udlExtra without checking that it fits, so a declared
                // length past end makes start overshoot and the result false.
                start += udlExtra;
            }
        }

        return start == end;
    }
}
