/*
 * Walks an SMS-COMMAND TPDU field by field. Each step runs only while bytes remain and attaches
 * one child per field, using the matching TP parser. The first octet is read as two bit fields,
 * followed by four one-octet fields and a variable-length destination address whose parser reports
 * where it ends. Then a length octet and the command data follow, and any remaining bytes are
 * marked unknown. Short input stops the walk early, leaving the later fields out.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.type;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpCd;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpCdl;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpCt;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpDa;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpMn;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpMr;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpPid;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpSrr;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpUdhi;

public class SmsCommand implements IDataParsable {
    @Override
    public void parse(byte[] data, int offset, int end, DataValueDescriptable root) {
        root.addValueDescription("SMS-COMMAND type");

        boolean cdHeader = false;
        // TP-UDHI and TP-SRR are bits of the same first octet, so both parse the same one-byte
        // range and offset advances only once.
        if (offset < end) {
            DataValueDescriptable child = new DataValueDescriptable();
            TpUdhi tpUdhi = new TpUdhi();
            tpUdhi.parse(data, offset, offset + 1, child);
            cdHeader = tpUdhi.header();
            root.addChild(child);

            child = new DataValueDescriptable();
            new TpSrr().parse(data, offset, offset + 1, child);
            root.addChild(child);
            offset ++;
        }

        // MR, PID, CT and MN each take exactly one octet and are described in that fixed order.
        if (offset < end) {
            DataValueDescriptable child = new DataValueDescriptable();
            new TpMr().parse(data, offset, offset + 1, child);
            root.addChild(child);
            offset ++;
        }

        if (offset < end) {
            DataValueDescriptable child = new DataValueDescriptable();
            new TpPid().parse(data, offset, offset + 1, child);
            root.addChild(child);
            offset ++;
        }

        if (offset < end) {
            DataValueDescriptable child = new DataValueDescriptable();
            new TpCt().parse(data, offset, offset + 1, child);
            root.addChild(child);
            offset ++;
        }

        if (offset < end) {
            DataValueDescriptable child = new DataValueDescriptable();
            new TpMn().parse(data, offset, offset + 1, child);
            root.addChild(child);
            offset ++;
        }

        // The address length varies, so TpDa gets the range up to end and reports through
        // getOffset, after parse, where the next field starts.
        if (offset < end) {
            TpDa tpDa = new TpDa();
            DataValueDescriptable child = new DataValueDescriptable();
            tpDa.parse(data, offset, end, child);
            root.addChild(child);
            offset = tpDa.getOffset();
        }

        if (offset < end) {

            // TP-CDL is one octet giving the number of command-data bytes that follow.
            TpCdl tpCdl = new TpCdl();
            DataValueDescriptable child = new DataValueDescriptable();
            tpCdl.parse(data, offset, offset + 1, child);
            root.addChild(child);
            offset += 1;

            int dataLen = tpCdl.getLength();
            // Equivalent to offset + dataLen <= end; e.g. offset 10, dataLen 4, end 14 gives 13 <
            // 14, so bytes 10..13 become TP-CD. If the data does not fit, TP-CD is skipped and the
            // bytes after CDL fall to the unknown item below.
            if (offset + dataLen - 1 < end) {
                child = new DataValueDescriptable();
                new TpCd().parse(data, offset, offset + dataLen, child);
                root.addChild(child);
                offset += dataLen;
            }
        }

        // Whatever the walk did not consume, whether trailing bytes or command data too long to
        // fit, is kept as one unknown child.
        if (offset < end) {
            DataValueDescriptable child = new DataValueDescriptable();
            child.setUnknown(data, offset, end);
            root.addChild(child);
        }
    }
}
