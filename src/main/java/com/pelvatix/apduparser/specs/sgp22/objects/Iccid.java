/*
 * Labels the value as an ICCID and shows it as hex digits.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class Iccid implements IDataParsable {
    @Override
    public void parse(byte[] data, int posStart, int posEnd, DataValueDescriptable parent) {
        parent.setDescription("ICCID");
        int len = posEnd - posStart;
        if(len>0) {
            parent.setValue(data, posStart, posEnd);
            // The regex strips every F at the end of the hex text, so 12 34 FF displays as 1234; F
            // digits elsewhere stay.
            parent.addValueDescription(Utils.bytesToHex(parent.value()).replaceAll("F+$", ""));
        }
    }
}
