/*
 * Parses an SMS-SUBMIT-REPORT TPDU in data[start, end) into children of root, moving start through
 * the fields. The first octet goes only to TpUdhi. isAck then probes the remainder on throwaway
 * objects, and when that probe does not end exactly at end, a TP-FCS octet is read before TP-PI.
 * After TP-PI comes a seven-octet TP-SCTS, then whichever of TP-PID, TP-DCS and TP-UDL the TP-PI
 * flags mark as present, with TP-UD sized from the coding scheme. Unconsumed octets become one
 * unknown entry.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.type;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.primitives.SmsDataCodingScheme;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpDcs;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpFcs;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpPi;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpPid;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpScts;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpUd;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpUdhi;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpUdl;
import com.pelvatix.apduparser.utils.GsmDecoder;

public class SmsSubmitReport implements IDataParsable {
    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {

        root.addValueDescription("SMS-SUBMIT-REPORT type");

        // All flags stay false when the range runs out before TP-PI, and every optional field is
        // then skipped.
        boolean udhi = false;
        boolean tpPid = false;
        boolean tpDcs = false;
        boolean tpUdl = false;

        if (start < end) {
            DataValueDescriptable dataItem = new DataValueDescriptable();
            TpUdhi parser = new TpUdhi();

            parser.parse(data, start, start + 1, dataItem);

            udhi = parser.header();
            root.addChild(dataItem);

            start += 1;
        }

        // isAck works on a copy of start. A true result means TP-PI, TP-SCTS and the flagged
        // fields fill the rest exactly, so there is no TP-FCS octet to read.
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

        // The time stamp needs seven octets: start 8 requires end > 14, and the stamp covers
        // octets 8 through 14.
        if (start + 6 < end) {
            DataValueDescriptable dataItem = new DataValueDescriptable();
            TpScts parser = new TpScts();

            parser.parse(data, start, start + 7, dataItem);

            root.addChild(dataItem);

            start += 7;
        }
        else {
            DataValueDescriptable unknownData = new DataValueDescriptable();
            unknownData.setUnknown(data, start, end);
            root.addChild(unknownData);

            start = end;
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

        // A default coding is used when TP-DCS is not flagged or is not present.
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

                // For GSM7 the length is converted by GsmDecoder.getOctetsCount; other codings
                // count octets directly.
                int udlExtra = 0;

                if (dcs.getMessageCoding() == SmsDataCodingScheme.MessageCoding.GSM7) {
                    udlExtra = GsmDecoder.getOctetsCount(parser.getLength());
                }
                else {
                    udlExtra = parser.getLength();
                }

                // User data is parsed only if all udlExtra octets lie before end; otherwise they
                // stay for the unknown entry.
                if (start + udlExtra - 1 < end) {
                    TpUd tpUd = new TpUd(dcs, udhi);

                    dataItem = new DataValueDescriptable();
                    tpUd.parse(data, start, start + udlExtra, dataItem);
                    root.addChild(dataItem);

                    start += udlExtra;
                }
            }
        }

        // This collects the tail that no earlier step consumed.
        if (start < end) {
            DataValueDescriptable unknownData = new DataValueDescriptable();
            unknownData.setUnknown(data, start, end);
            root.addChild(unknownData);
        }
    }

    /**
     * Repeats the TP-PI, TP-SCTS, TP-PID, TP-DCS and TP-UDL steps of parse without recording them
     * and reports whether they land exactly on end. For example, with eight octets left and TpPi
     * flagging nothing, one octet goes to TP-PI and seven to TP-SCTS, start equals end, and the
     * result is true.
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

        // TP-SCTS follows TP-PI. Seven octets are skipped only when all seven are present.
        // Otherwise the walk goes on from start.
        if (start + 6 < end) {
            start += 7;
        }

        // TP-PID is only stepped over, since its value does not affect the length.
        if (tpPid) {
            if (start < end) {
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

                // The length is added without a fit check, so a declared size beyond end makes
                // start pass end and the result false.
                start += udlExtra;
            }
        }

        return start == end;
    }
}
