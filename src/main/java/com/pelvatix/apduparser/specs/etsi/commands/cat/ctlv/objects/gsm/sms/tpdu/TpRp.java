/*
 * Labels the parent as TP-RP and adds one line saying whether bit 7 of the byte at startIndex is
 * set.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class TpRp implements IDataParsable {

    @Override
    public void parse(byte[] data, int startIndex, int length, DataValueDescriptable parent) {
        parent.setDescription("TP-RP", "TP-Reply-Path");
        // Only that one bit decides the text. length is ignored, and no value is stored on the
        // parent or in this object.
        boolean rp =  Utils.bitIsSet(data[startIndex], 7);
        String rpDescription = rp ? "TP-Reply-Path parameter is set" : "TP-Reply-Path parameter is not set";
        parent.addValueDescription(rpDescription);
    }

}
