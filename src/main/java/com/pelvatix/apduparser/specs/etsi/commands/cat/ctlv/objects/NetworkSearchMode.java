/*
 * Labels a network search mode TLV, stores its bytes on the root node and names the first byte as
 * manual or automatic.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;

public class NetworkSearchMode extends BaseCTlv {


    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        int length = end - start;

        root.setDescription("Network search mode");
        if (length > 0) {
            root.setValue(data, start, end);
            // Only the first byte is interpreted. Values other than 0x00 and 0x01 get no
            // description, and trailing bytes are kept but never read.
            switch (root.value()[0]) {
                case 0x00:
                    root.addValueDescription("Manual");
                    break;
                case 0x01:
                    root.addValueDescription("Automatic");
                    break;
            }
        }
    }
}
