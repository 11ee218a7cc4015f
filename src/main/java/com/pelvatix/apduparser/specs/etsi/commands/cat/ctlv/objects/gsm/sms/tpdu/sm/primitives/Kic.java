/*
 * Decodes a single KIc octet into readable value descriptions. The low two bits pick the algorithm
 * family, bits 2–3 refine the DES or AES mode, and the high nibble is reported in hex as the key
 * indication. The whole range is stored as the value, but only data[offset] is interpreted.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.sm.primitives;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class Kic implements IDataParsable {
    @Override
    public void parse(byte[] data, int offset, int end, DataValueDescriptable root) {
        root.setValue(data, offset, end);
        byte octet = data[offset];

        // Every value of the low two bits has a case, so exactly one family description is always
        // added; e.g. 0x15 & 0x03 = 1 gives DES.
        switch (octet & 0x03) {
            case 0:
                root.addValueDescription("Algorithm known implicitly by both entities");
                break;
            case 1:
                root.addValueDescription("DES");
                break;
            case 2:
                root.addValueDescription("AES");
                break;
            case 3:
                root.addValueDescription("Proprietary Implementations");
                break;
        }
        // Only DES and AES get a mode line, and sub-values without a case add nothing; e.g. for
        // 0x15, (0x15 >> 2) & 0x03 = 1 gives two-key Triple DES.
        if ((octet & 0x03) == 1) {
            switch (octet >> 2 & 0x03) {
                case 1:
                    root.addValueDescription("Triple DES in outer-CBC mode using two different keys");
                    break;
                case 2:
                    root.addValueDescription("Triple DES in outer-CBC mode using three different keys");
                    break;
            }
        } else if ((octet & 0x03) == 2) {
            switch (octet >> 2 & 0x03) {
                case 0:
                    root.addValueDescription("AES in CBC mode");
                    break;
            }
        }
        // The mask is needed because a negative byte sign-extends when shifted: 0x95 >> 4 is -7 as
        // an int, and & 0x0F turns it into 0x09.
        root.addValueDescription("Indication of Keys to be used: " + Utils.byteToHex((byte) ((octet >> 4) & 0x0F)));
    }
}
