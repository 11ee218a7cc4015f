/*
 * Labels the field as TP-Command-Data and attaches the whole range as its raw value, without
 * interpreting the bytes.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

public class TpCd implements IDataParsable {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("TP-CD", "TP-Command-Data");
        root.setValue(data, start, end);
    }
}
