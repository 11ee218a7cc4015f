/*
 * Reads a non-empty value as an ASN.1 bit string and adds one description for each recognised
 * option bit that is set, in bit order 0, 1, 2.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.asn1.BitString;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

public class ResetOptions implements IDataParsable {
    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        int valueLen = end - start;
        if (valueLen > 0) {
            root.setValue(data, start, end);
            BitString bitString = new BitString(root.value());
            // If the bit string is not valid, the raw value stays stored but no option is
            // described; set bits above 2 are ignored.
            if (bitString.isValid()) {
                if (bitString.bitIsSet(0)) {
                    root.addValueDescription("Delete operational profiles");
                }
                if (bitString.bitIsSet(1)) {
                    root.addValueDescription("Delete field loaded test profiles");
                }
                if (bitString.bitIsSet(2)) {
                    root.addValueDescription("Reset default SM-DP address");
                }
            }
        }
    }
}
