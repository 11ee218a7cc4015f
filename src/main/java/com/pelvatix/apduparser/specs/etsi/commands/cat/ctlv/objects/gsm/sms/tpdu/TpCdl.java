/*
 * Reads the TP-Command-Data-Length as an unsigned byte, shows it in decimal and keeps it for
 * getLength, so 0x8C gives 140. The whole range is stored as the value, but only its first byte is
 * read.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class TpCdl implements IDataParsable {

    /**
     * 0 until parse runs; afterwards it lies in the range 0..255.
     */
    private int mLength;

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("TP-CDL", "TP-Command-Data-Length");
        root.setValue(data, start, end);
        mLength = Utils.byteToUnsigned(data[start]);
        root.addValueDescription(String.valueOf(mLength));
    }

    public int getLength() {
        return mLength;
    }
}
