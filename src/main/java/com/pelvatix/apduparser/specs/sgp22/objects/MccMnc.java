/*
 * Splits a packed MCC/MNC value into two child nodes, reading the digits nibble by nibble.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class MccMnc implements IDataParsable {
    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {
        int len = end - start;
        // The MCC takes the first two bytes and three nibbles: both nibbles of byte 0 and one of
        // byte 1, in the order the flag arguments pick. A one-byte value adds no child, and two
        // bytes add only the MCC.
        if(len>1) {
            DataValueDescriptable mcc = new DataValueDescriptable("MCC");
            mcc.setValue(data, start, start+2);
            String digits = Utils.halfByteToHex(mcc.value()[0], false) +
                    Utils.halfByteToHex(mcc.value()[0], true) +
                    Utils.halfByteToHex(mcc.value()[1], false);
            mcc.addValueDescription(digits);
            parent.addChild(mcc);
        }

        // The MNC span is bytes 1 and 2, overlapping the MCC's second byte. It takes both nibbles
        // of byte 2 and adds a third from byte 1 only when byte 1's high nibble is not F. So a
        // middle byte of 0xF2 gives a two-digit MNC and 0x12 gives three digits.
        if(len>2) {
            DataValueDescriptable mnc = new DataValueDescriptable("MNC");
            mnc.setValue(data, start+1, start+3);
            String digits = Utils.halfByteToHex(mnc.value()[1], false) +
                    Utils.halfByteToHex(mnc.value()[1], true);
            if((mnc.value()[0] & 0xF0)!=0xF0){
                digits += Utils.halfByteToHex(mnc.value()[0], true);
            }

            mnc.addValueDescription(digits);
            parent.addChild(mnc);
        }

    }
}
