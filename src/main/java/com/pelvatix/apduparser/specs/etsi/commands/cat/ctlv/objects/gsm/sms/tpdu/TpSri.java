/*
 * Labels the parent as TP-SRI and adds one sentence saying whether a status report goes back to
 * the SME, chosen by bit 5 of the byte at startIndex.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class TpSri implements IDataParsable {

    @Override
    public void parse(byte[] data, int startIndex, int length, DataValueDescriptable parent) {
        parent.setDescription("TP-SRI", "TP-Status-Report-Indication");
        // length is ignored and nothing is kept, so a caller that needs the flag must read the
        // byte itself.
        boolean sri =  Utils.bitIsSet(data[startIndex], 5);
        String sriDescription = sri ? "A status report shall be returned to the SME" : "A status report shall not be returned to the SME";
        parent.addValueDescription(sriDescription);
    }

}
