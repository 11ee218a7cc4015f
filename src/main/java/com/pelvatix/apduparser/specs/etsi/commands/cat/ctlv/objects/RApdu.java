/*
 * Splits a response APDU carried in a TLV into optional data followed by the two status bytes. The
 * status bytes are counted from the end of the value.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;

public class RApdu extends BaseCTlv {


    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        int length = end - start;

        root.setDescription("R-APDU");

        // Under two bytes nothing is added. With 5 bytes, for example, bytes 0 to 2 are Data, byte
        // 3 is SW1 and byte 4 is SW2. With exactly 2 bytes there is no Data child.
        if (length > 1) {
            DataValueDescriptable item;
            if (length > 2) {
                item = new DataValueDescriptable("Data");
                item.setValue(data, start, end - 2);
                root.addChild(item);
            }
            item = new DataValueDescriptable("SW1");
            item.setValue(data, end - 2, end - 1);
            root.addChild(item);

            item = new DataValueDescriptable("SW2");
            item.setValue(data, end - 1, end);
            root.addChild(item);

        }
    }
}
