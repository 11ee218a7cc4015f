/*
 * Labels the parent as TP-SRR and adds one sentence saying whether a status report is requested,
 * chosen by bit 5 of the byte at startIndex.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class TpSrr implements IDataParsable {

    @Override
    public void parse(byte[] data, int startIndex, int length, DataValueDescriptable parent) {
        parent.setDescription("TP-SRR", "TP-Status-Report-Request");
        // length is ignored and nothing is kept, so a caller that needs the flag must read the
        // byte itself.
        boolean srr =  Utils.bitIsSet(data[startIndex], 5);
        String reqDescription = srr ? "A status report is requested" : "A status report is not requested";
        parent.addValueDescription(reqDescription);
    }

}
