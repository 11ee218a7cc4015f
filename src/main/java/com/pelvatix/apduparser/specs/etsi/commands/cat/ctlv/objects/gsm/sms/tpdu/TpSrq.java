/*
 * Labels the parent as TP-SRQ and adds one sentence saying whether the status report answers an
 * SMS-COMMAND (bit 5 set) or an SMS-SUBMIT (bit 5 clear).
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class TpSrq implements IDataParsable {

    @Override
    public void parse(byte[] data, int startIndex, int length, DataValueDescriptable parent) {
        parent.setDescription("TP-SRQ", "TP-Status-Report-Qualifier");
        // length is ignored and nothing is kept, so a caller that needs the flag must read the
        // byte itself.
        boolean srq =  Utils.bitIsSet(data[startIndex], 5);
        String srqDescription = srq ? "The SMS-STATUS-REPORT is the result of an SMS-COMMAND" : "The SMS-STATUS-REPORT is the result of a SMS-SUBMIT";
        parent.addValueDescription(srqDescription);
    }

}
