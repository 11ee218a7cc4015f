/*
 * Decodes a remote entity address. The first byte is a coding type that decides how many address
 * bytes follow and how they are printed. The type is always added as a child when present, and the
 * address child only when enough bytes follow it.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.Utils;

public class RemoteEntityAddress extends BaseCTlv {


    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        int length = end - start;

        root.setDescription("Remote Entity Address", "It provides information to the terminal about address of the remote device");
        if (length > 0) {
            DataValueDescriptable item = new DataValueDescriptable("Coding type");
            item.setValue(data, start, start + 1);
            root.addChild(item);
            // Type 0x00 reads a 6-byte address from bytes 1 to 6, so at least 7 bytes are needed.
            // A shorter value shows only the coding type.
            if (item.value()[0] == 0x00) {
                item.addValueDescription("48-bit address");
                if (length > 6) {
                    item = new DataValueDescriptable("Remote entity address");
                    item.setValue(data, start + 1, start + 7);
                    // %02X formats each Byte as two unsigned hex digits, so (byte) 0xAB prints as
                    // AB. The six bytes are joined with dashes.
                    item.addValueDescription(String.format("%02X-%02X-%02X-%02X-%02X-%02X", item.value()[0], item.value()[1], item.value()[2], item.value()[3], item.value()[4], item.value()[5]));
                    root.addChild(item);
                }

            } else if (item.value()[0] == 0x01) {
                item.addValueDescription("32 bits IrDA device address");
                if (length > 4) {
                    item = new DataValueDescriptable("Remote entity address");
                    item.setValue(data, start + 1, start + 5);
                    item.addValueDescription(Utils.bytesToHex(item.value()));
                    root.addChild(item);
                }
            }

        }
    }
}
