/*
 * Parses an SMS-SUBMIT TPDU in data[start, end) into children of root. start moves through the
 * fields in a fixed order: the first octet's flags, TP-MR, the TP-DA address, TP-PID, TP-DCS, an
 * optional TP-VP, then TP-UDL with TP-UD. Two values taken from the first octet steer later steps.
 * The validity-period format decides whether TP-VP is read and how long it is, and the UDHI flag
 * goes to TpUd along with the coding scheme and the destination address. The embedded procedure
 * that the user data yields is kept for getEmbeddedProcedure, and leftover octets become one
 * unknown entry.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.type;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.primitives.SmsDataCodingScheme;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpDa;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpDcs;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpMr;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpPid;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpRd;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpRp;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpSrr;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpUd;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpUdhi;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpUdl;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpVp;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpVpf;
import com.pelvatix.apduparser.specs.etsi.commands.cat.objects.EmbeddedProcedure;
import com.pelvatix.apduparser.utils.GsmDecoder;

public class SmsSubmit implements IDataParsable {

    /**
     * This is set only when TP-UD is parsed. parse never clears it, so a later call that stops
     * before TP-UD keeps the value from an earlier call.
     */
    private EmbeddedProcedure mEmbeddedProcedure;

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {

        root.addValueDescription("SMS-SUBMIT type");

        // This stays null when the range is empty or TpVpf returns no format; in either case no
        // TP-VP step runs.
        TpVpf.Format vpfFormat = null;
        boolean udhi = false;

        // Five parsers read the same first octet over [start, start + 1), and start moves on once
        // after all of them.
        if (start < end) {
            {
                DataValueDescriptable dataItem = new DataValueDescriptable();
                TpRd parser = new TpRd();

                parser.parse(data, start, start + 1, dataItem);

                root.addChild(dataItem);
            }

            {
                DataValueDescriptable dataItem = new DataValueDescriptable();
                TpVpf parser = new TpVpf();

                parser.parse(data, start, start + 1, dataItem);
                vpfFormat = parser.getFormat();

                root.addChild(dataItem);
            }
            {
                DataValueDescriptable dataItem = new DataValueDescriptable();
                TpRp parser = new TpRp();

                parser.parse(data, start, start + 1, dataItem);

                root.addChild(dataItem);
            }
            {
                DataValueDescriptable dataItem = new DataValueDescriptable();
                TpUdhi parser = new TpUdhi();

                parser.parse(data, start, start + 1, dataItem);

                udhi = parser.header();
                root.addChild(dataItem);
            }
            {
                DataValueDescriptable dataItem = new DataValueDescriptable();
                TpSrr parser = new TpSrr();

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

        String address = null;
        if (start < end) {
            TpDa parser = new TpDa();
            DataValueDescriptable dataItem = new DataValueDescriptable();

            // TpDa gets the rest of the range because only it can tell the address length;
            // getOffset gives the index where the walk resumes.
            parser.parse(data, start, end, dataItem);
            address = parser.getAddress();

            root.addChild(dataItem);

            start = parser.getOffset();
        }

        if (start < end) {
            DataValueDescriptable dataItem = new DataValueDescriptable();
            TpPid parser = new TpPid();

            parser.parse(data, start, start + 1, dataItem);

            root.addChild(dataItem);

            start += 1;
        }

        // No TP-PI gates TP-PID and TP-DCS here, so both are read whenever octets remain. A
        // default coding is used only when the range ends first.
        SmsDataCodingScheme dcs;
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

        if (vpfFormat != null) {
            // RELATIVE takes one octet and any other non-null format takes seven. With start 30
            // and vp_len 7, the check needs end > 36.
            int vp_len = vpfFormat == TpVpf.Format.RELATIVE ? 1 : 7;
            if (start + vp_len - 1 < end) {
                DataValueDescriptable dataItem = new DataValueDescriptable();

                TpVp parser = new TpVp(vpfFormat);

                parser.parse(data, start, start + vp_len, dataItem);
                root.addChild(dataItem);

                start += vp_len;
            }
            else {
                // A truncated validity period sends the rest to unknown and sets start to end, so
                // TP-UDL and TP-UD are not parsed.
                DataValueDescriptable unknownData = new DataValueDescriptable();
                unknownData.setUnknown(data, start, end);
                root.addChild(unknownData);

                start = end;
            }
        }

        // TP-UDL is read whenever an octet remains, since no TP-PI flag gates it in this type.
        if (start < end) {
            TpUdl parser = new TpUdl(dcs);
            DataValueDescriptable dataItem = new DataValueDescriptable();

            parser.parse(data, start, start + 1, dataItem);

            root.addChild(dataItem);

            start += 1;

            // For GSM7 the length from TpUdl is turned into octets by GsmDecoder.getOctetsCount;
            // other codings use it as it is.
            int udlExtra = 0;
            if (dcs.getMessageCoding() == SmsDataCodingScheme.MessageCoding.GSM7) {
                udlExtra = GsmDecoder.getOctetsCount(parser.getLength());

            }
            else {
                udlExtra = parser.getLength();
            }

            // This runs only when all udlExtra octets lie before end. A zero length also passes,
            // which gives TpUd an empty range.
            if (start + udlExtra - 1 < end) {
                TpUd tpUd = new TpUd(dcs, udhi);
                tpUd.setAddress(address);

                dataItem = new DataValueDescriptable();
                tpUd.parse(data, start, start + udlExtra, dataItem);
                mEmbeddedProcedure = tpUd.getEmbeddedProcedure();

                root.addChild(dataItem);

                start += udlExtra;
            }
        }

        if (start < end) {
            DataValueDescriptable unknownData = new DataValueDescriptable();
            unknownData.setUnknown(data, start, end);
            root.addChild(unknownData);
        }
    }

    /**
     * Returns null before any parse has reached TP-UD; after that it returns what TpUd gave on the
     * last such parse.
     */
    public EmbeddedProcedure getEmbeddedProcedure() {
        return mEmbeddedProcedure;
    }
}
