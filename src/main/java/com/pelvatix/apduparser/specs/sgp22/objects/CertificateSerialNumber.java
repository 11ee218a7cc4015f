/*
 * Shows a certificate serial number as a decimal integer.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

import java.math.BigInteger;

public class CertificateSerialNumber implements IDataParsable {
    @Override
    public void parse(byte[] data, int posStart, int posEnd, DataValueDescriptable parent) {
        int len = posEnd - posStart;
        if(len>0) {
            parent.setValue(data, posStart, posEnd);
            // BigInteger reads the stored bytes as signed big-endian, so 01 00 shows as 256 and a
            // leading FF byte gives a negative value.
            BigInteger number = new BigInteger(parent.value());
            parent.addValueDescription(String.valueOf(number));
        }
    }
}
