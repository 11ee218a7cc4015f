/*
 * Parses an Item value into an identifier child, taken from the first byte, and a text child
 * decoded from all remaining bytes as unpacked 8-bit GSM characters.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.GsmDecoder;
import com.pelvatix.apduparser.utils.Utils;

/**
 * Tlv object for 'Item' data object. ETSI TS 102 223
 */
public class Item extends BaseCTlv {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("Item");
        final int valueLen = end - start;

        if (valueLen > 0) {
            DataValueDescriptable item = new DataValueDescriptable("Identifier", "Unique identifier within an Item list");
            item.setValue(data, start, start + 1);
            // A zero byte is shown as "Null item"; any other byte is shown unsigned, so 0x81 reads
            // as 129.
            item.addValueDescription(item.value()[0] == 0x00 ? "Null item"
                    : String.valueOf(Utils.byteToUnsigned(item.value()[0])));
            root.addChild(item);
        }

        if (valueLen > 1) {
            DataValueDescriptable item = new DataValueDescriptable("Text string");
            // The text takes every byte from the second to end, so a one-byte value adds no text
            // child.
            item.setValue(data, start + 1, end);
            item.addValueDescription(GsmDecoder.decode8BitUnpacked(item.value()));
            root.addChild(item);
        }
    }

}
