/*
 * Walks an SMS-DELIVER TPDU: the first-octet bit fields, the originating address, PID, DCS, the
 * 7-octet timestamp, UDL and the user data, with any leftover bytes marked unknown. The coding
 * scheme from TpDcs drives both how UDL is counted and how the user data is decoded. The UDHI flag
 * and the originating address are passed on to TpUd. The embedded procedure TpUd finds is kept for
 * getEmbeddedProcedure after parse.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.type;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.primitives.SmsDataCodingScheme;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpDcs;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpLp;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpMms;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpOa;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpPid;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpRp;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpScts;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpSri;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpUd;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpUdhi;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpUdl;
import com.pelvatix.apduparser.specs.etsi.commands.cat.objects.EmbeddedProcedure;
import com.pelvatix.apduparser.utils.GsmDecoder;

public class SmsDeliver implements IDataParsable {

    /**
     * Set only when the user data is parsed; a fresh instance keeps null if parse stops earlier.
     */
    private EmbeddedProcedure mEmbeddedProcedure;

    @Override
    public void parse(byte[] data, int offset, int end, DataValueDescriptable root) {
        root.addValueDescription("SMS-DELIVER type");

        boolean udHeader = false;
        // MMS, LP, RP, UDHI and SRI are all bit fields of the first octet, so five parsers read
        // the same one-byte range before offset moves on.
        if (offset < end) {
            DataValueDescriptable child = new DataValueDescriptable();
            new TpMms().parse(data, offset, offset + 1, child);
            root.addChild(child);

            child = new DataValueDescriptable();
            new TpLp().parse(data, offset, offset + 1, child);
            root.addChild(child);

            child = new DataValueDescriptable();
            new TpRp().parse(data, offset, offset + 1, child);
            root.addChild(child);

            child = new DataValueDescriptable();
            TpUdhi tpUdhi = new TpUdhi();
            tpUdhi.parse(data, offset, offset + 1, child);
            udHeader = tpUdhi.header();
            root.addChild(child);

            child = new DataValueDescriptable();
            new TpSri().parse(data, offset, offset + 1, child);
            root.addChild(child);
            offset = offset + 1;
        }

        // Stays null when no bytes remain for the address, and is passed to TpUd as is.
        String oaAddress = null;
        if (offset < end) {
            TpOa tpOa = new TpOa();
            DataValueDescriptable child = new DataValueDescriptable();
            tpOa.parse(data, offset, end, child);
            oaAddress = tpOa.getAddress();
            root.addChild(child);
            offset = tpOa.getOffset();
        }

        if (offset < end) {
            DataValueDescriptable child = new DataValueDescriptable();
            new TpPid().parse(data, offset, offset + 1, child);
            root.addChild(child);
            offset = offset + 1;
        }

        // Falls back to a default scheme when the DCS octet is missing, so TpUdl and TpUd always
        // get a non-null scheme.
        SmsDataCodingScheme schemeHolder;
        if (offset < end) {
            DataValueDescriptable child = new DataValueDescriptable();
            TpDcs tpDcs = new TpDcs();
            tpDcs.parse(data, offset, offset + 1, child);

            schemeHolder = tpDcs.getDcs();
            root.addChild(child);
            offset = offset + 1;
        } else {
            schemeHolder = new SmsDataCodingScheme();
        }

        // Requires at least seven bytes; e.g. offset 20, end 27 gives 26 < 27, so bytes 20..26
        // become TP-SCTS. A shorter tail becomes one unknown child, and offset = end stops all
        // later steps.
        if (offset + 6 < end) {
            DataValueDescriptable child = new DataValueDescriptable();
            new TpScts().parse(data, offset, offset + 7, child);
            root.addChild(child);
            offset = offset + 7;
        } else if (offset < end) {
            DataValueDescriptable child = new DataValueDescriptable();
            child.setUnknown(data, offset, end);
            root.addChild(child);
            offset = end;
        }

        // TpUdl receives the scheme because the meaning of the length octet depends on the coding.
        if (offset < end) {
            TpUdl tpUdl = new TpUdl(schemeHolder);

            DataValueDescriptable child = new DataValueDescriptable();
            tpUdl.parse(data, offset, offset + 1, child);
            root.addChild(child);
            offset += 1;

            int dataLen = tpUdl.getLength();
            // For GSM 7-bit coding the length counts packed characters, so it is converted to an
            // octet count before the range is checked and sliced.
            if (schemeHolder.getMessageCoding() == SmsDataCodingScheme.MessageCoding.GSM7) {
                dataLen = GsmDecoder.getOctetsCount(dataLen);
            }

            // Same fit test as offset + dataLen <= end; user data that overruns end is not parsed
            // and is reported as unknown below.
            if (offset + dataLen - 1 < end) {
                // The header flag from TP-UDHI and the address are supplied before parse so that
                // TpUd can use them while decoding.
                TpUd tpUd = new TpUd(schemeHolder, udHeader);
                tpUd.setAddress(oaAddress);

                child = new DataValueDescriptable();
                tpUd.parse(data, offset, offset + dataLen, child);
                // Read right after parse, which is where TpUd produces it.
                mEmbeddedProcedure = tpUd.getEmbeddedProcedure();

                root.addChild(child);
                offset += dataLen;
            }
        }

        // Covers both trailing bytes and user data that did not fit.
        if (offset < end) {
            DataValueDescriptable child = new DataValueDescriptable();
            child.setUnknown(data, offset, end);
            root.addChild(child);
        }
    }

    public EmbeddedProcedure getEmbeddedProcedure() {
        return mEmbeddedProcedure;
    }
}
