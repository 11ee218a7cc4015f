/*
 * Labels root as TP-Discharge-Time and delegates the decoding to a fresh Timestamp, keeping no
 * state of its own.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.primitives.Timestamp;

public class TpDt implements IDataParsable {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("TP-DT", "TP-Discharge-Time");
        new Timestamp().parse(data, start, end, root);
    }
}
