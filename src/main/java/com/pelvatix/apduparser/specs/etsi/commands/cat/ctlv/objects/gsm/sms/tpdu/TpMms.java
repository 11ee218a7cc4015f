/*
 * Turns one flag of the first byte (bitIsSet index 2) into a TP-More-Messages-to-Send description.
 * A set flag means no more messages are waiting. No raw value is stored.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class TpMms implements IDataParsable {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("TP-MMS", "TP-More-Messages-to-Send");
        boolean value = Utils.bitIsSet(data[start], 2);
        String descr;
        descr = value ? "No more messages are waiting for the MS in this SC" :
            "More messages are waiting for the MS in this SC";
        root.addValueDescription(descr);
    }
}
