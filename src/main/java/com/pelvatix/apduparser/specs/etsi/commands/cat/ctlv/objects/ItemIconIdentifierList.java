/*
 * Parses an Item Icon Identifier List value: a qualifier byte, whose bit 0 says whether icons
 * replace or go with item text, then one icon identifier byte per item.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.Utils;

/**
 * Tlv object for 'Item Icon Identifier List' data object. ETSI TS 102 223
 */
public class ItemIconIdentifierList extends BaseCTlv {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("Item icon identifier list");
        final int valueLen = end - start;

        if (valueLen > 0) {
            DataValueDescriptable item = new DataValueDescriptable("Icon list qualifier",
                    "Indicates to the terminal how the icons are to be used");
            item.setValue(data, start, start + 1);
            item.addValueDescription(getIconListQualifierDescription(item.value()[0]));
            root.addChild(item);
        }

        if (valueLen > 1) {
            DataValueDescriptable item = new DataValueDescriptable("Icon identifier list",
                    "Each item has an icon identifier which addresses a record in EF IMG");

            // All bytes after the qualifier form a single child, with one description line per
            // byte in order, so bytes 05 82 give "Item: 5" and "Item: 130".
            item.setValue(data, start + 1, end);
            for (byte b : item.value()) {
                item.addValueDescription(Utils.usFormat("Item: %d", Utils.byteToUnsigned(b)));
            }

            root.addChild(item);
        }
    }

    /**
     * Only bit 0, as tested by Utils.bitIsSet, decides the text; the qualifier's other bits are
     * not read.
     */
    private String getIconListQualifierDescription(byte value) {
        return !Utils.bitIsSet(value, 0) ? "Icon is self-explanatory (if displayed, it replaces the item text)"
                : "Icon is not self-explanatory (if displayed, it shall be displayed together "
                + "with the item text)";
    }

}
