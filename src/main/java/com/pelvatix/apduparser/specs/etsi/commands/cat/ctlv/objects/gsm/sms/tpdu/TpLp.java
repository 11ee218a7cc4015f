/*
 * Turns one flag of the first byte (bitIsSet index 3) into a TP-Loop-Prevention description. It
 * needs at least one byte and stores no raw value.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class TpLp implements IDataParsable {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("TP-LP", "TP-Loop-Prevention");
        boolean value = Utils.bitIsSet(data[start], 3);
        String descr;
        descr = value ? "The message has either been forwarded or is a spawned message" :
            "The message has not been forwarded and is not a spawned message";
        root.addValueDescription(descr);
    }
}
