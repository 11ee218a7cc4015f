/*
 * Labels the battery state object, stores its whole value and names the level coded in the first
 * byte, from very low through full, plus the not applicable and unknown codes.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;

/**
 * ETSI TS 102 223
 * 8.76 Battery state
 */
public class BatteryState extends BaseCTlv {


    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        int length = end - start;

        root.setDescription("Battery state");
        // An empty value leaves only the label. Bytes after the first are stored but not
        // described.
        if (length > 0) {
            root.setValue(data, start, end);
            // Only the first byte is decoded. Values without a case are RFU and get no
            // description.
            switch (root.value()[0]) {
                case 0x00:
                    root.addValueDescription("Very low battery");
                    break;
                case 0x01:
                    root.addValueDescription("Low battery");
                    break;
                case 0x02:
                    root.addValueDescription("Average battery");
                    break;
                case 0x03:
                    root.addValueDescription("Good battery");
                    break;
                case 0x04:
                    root.addValueDescription("Battery full");
                    break;
                // Java bytes are signed, so 0xFE as an int is 254, which no byte can hold; the
                // cast gives -2, the value the switch sees for FE.
                case (byte) 0xFE:
                    root.addValueDescription("Status not applicable");
                    break;
                case (byte) 0xFF:
                    root.addValueDescription("Status unknown");
                    break;
            }
        }
    }
}
