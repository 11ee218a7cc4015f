/*
 * Splits an Item Text Attribute List into four-byte entries and parses each with
 * TextAttribute.TextFormattingItem as its own child.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;

/**
 * Tlv object for 'Item Text Attribute List' data object. ETSI TS 102 223
 */
public class ItemTextAttributeList extends BaseCTlv {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("Item text attribute list");
        final int valueLen = end - start;

        if (valueLen > 0) {
            // A value shorter than four bytes holds no full entry, so it is kept raw on the root
            // instead.
            if (valueLen > 3) {
                for (int i = start; i < end; i += 4) {
                    // Only whole four-byte groups are parsed: ten bytes give entries at offsets 0
                    // and 4, and the last two bytes appear nowhere.
                    if (i < end - 3) {
                        DataValueDescriptable item = new DataValueDescriptable();
                        new TextAttribute.TextFormattingItem().parse(data, i, i + 4, item);
                        root.addChild(item);
                    }
                }
            } else {
                root.setValue(data, start, end);
            }
        }
    }

}
