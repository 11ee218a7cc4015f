/*
 * Reads the first byte as an unsigned TP-Message-Number, shows it in decimal and keeps it for
 * getId. The whole range is stored as the raw value.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class TpMn implements IDataParsable {

    private int mId;

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("TP-MN", "TP-Message-Number");
        root.setValue(data, start, end);
        // Unsigned, so 0xFF gives 255 instead of -1.
        mId = Utils.byteToUnsigned(data[start]);
        root.addValueDescription(String.valueOf(mId));
    }

    public int getId() {
        return mId;
    }
}
