/*
 * Lists which profile policy rules a bit string flags, one line for each set bit from 0 to 3.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.asn1.BitString;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

public class PprIds implements IDataParsable {
    @Override
    public void parse(byte[] data, int posStart, int posEnd, DataValueDescriptable parent) {
        int len = posEnd - posStart;
        // Needs at least two bytes, so a one-byte value leaves the node with no value or text.
        // Each bit adds its own line, so bits 1 and 2 together list both the disable and the
        // deletion restrictions.
        if(len>1) {
            parent.setValue(data, posStart, posEnd);
            BitString bitString = new BitString(parent.value());
            if(bitString.bitIsSet(0)){
                parent.addValueDescription("Defines how to update PPRs via ES6");
            }
            if(bitString.bitIsSet(1)){
                parent.addValueDescription("Disabling of this Profile is not allowed");
            }
            if(bitString.bitIsSet(2)){
                parent.addValueDescription("Deletion of this Profile is not allowed");
            }
            if(bitString.bitIsSet(3)){
                parent.addValueDescription("Deletion of this Profile is required upon its successful disabling");
            }
        }
    }
}
