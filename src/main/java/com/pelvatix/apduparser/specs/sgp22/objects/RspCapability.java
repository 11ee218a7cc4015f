/*
 * Reads a non-empty capability value as an ASN.1 bit string and adds a description for each of
 * bits 0 to 3 that is set, so a value may get zero to four descriptions.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.asn1.BitString;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

public class RspCapability implements IDataParsable {
    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        int valueLen = end - start;
        if (valueLen > 0) {
            root.setValue(data, start, end);
            BitString bitString = new BitString(root.value());
            // An invalid bit string leaves only the raw value on the node; set bits beyond 3 add
            // nothing.
            if (bitString.isValid()) {
                if (bitString.bitIsSet(0)) {
                    root.addValueDescription("Additional profile, at least one more Profile can be installed");
                }
                if (bitString.bitIsSet(1)) {
                    root.addValueDescription("Certificate revocation list");
                }
                if (bitString.bitIsSet(2)) {
                    root.addValueDescription("Remote profile management");
                }
                if (bitString.bitIsSet(3)) {
                    root.addValueDescription("Support for test profile");
                }
            }
        }
    }
}
