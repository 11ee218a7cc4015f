/*
 * Labels the parent as TP-SCTS and passes the whole range to a fresh Timestamp, which writes its
 * own details under the same parent.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.primitives.Timestamp;

public class TpScts implements IDataParsable {

    @Override
    public void parse(byte[] data, int startIndex, int length, DataValueDescriptable parent) {
        parent.setDescription("TP-SCTS", "TP-Service-Centre-Time-Stamp");
        Timestamp timestamp = new Timestamp();
        // The Timestamp is dropped after parsing, so this class offers no getter for the time.
        timestamp.parse(data, startIndex, length, parent);
    }

}
