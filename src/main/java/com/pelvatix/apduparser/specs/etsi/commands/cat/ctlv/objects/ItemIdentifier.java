/*
 * Labels an Item Identifier value and shows its first byte as the chosen item.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.Utils;

/**
 * Tlv object for 'Item Identifier' data object. ETSI TS 102 223
 */
public class ItemIdentifier extends BaseCTlv {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("Item identifier");
        final int valueLen = end - start;

        if (valueLen > 0) {
            DataValueDescriptable item = new DataValueDescriptable("Identifier of item chosen",
                    "Unique identifier within an Item list");
            item.setValue(data, start, start + 1);
            // A zero byte is shown as "null item", otherwise the unsigned value, so 0xFF reads as
            // 255. Bytes past the first are left out.
            item.addValueDescription(item.value()[0] == 0x00 ? "null item"
                    : String.valueOf(Utils.byteToUnsigned(item.value()[0])));
            root.addChild(item);
        }
    }

}
