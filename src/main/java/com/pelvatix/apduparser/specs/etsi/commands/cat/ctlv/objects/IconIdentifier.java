/*
 * Parses an Icon Identifier value into a qualifier child, whose bit 0 says whether the icon
 * replaces or goes with the text, and a one-byte record identifier child.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.Utils;

/**
 * Tlv object for 'Icon Identifier' data object. ETSI TS 102 223
 */
public class IconIdentifier extends BaseCTlv {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("Icon Identifier");
        final int valueLen = end - start;

        if (valueLen > 0) {
            DataValueDescriptable item = new DataValueDescriptable("Icon qualifier",
                    "Indicates to the terminal how the icon is to be used");
            item.setValue(data, start, start + 1);
            item.addValueDescription(getQualifierDescription(item.value()[0]));
            root.addChild(item);
        }

        if (valueLen > 1) {
            // Only the byte after the qualifier is kept and no description is added; any bytes
            // past the second are left out.
            DataValueDescriptable item = new DataValueDescriptable("Icon identifier", "Addresses a record in EF IMG");
            item.setValue(data, start + 1, start + 2);
            root.addChild(item);
        }
    }

    /**
     * Only bit 0, as tested by Utils.bitIsSet, is read; every other bit of the qualifier is
     * ignored, so any value with that bit clear counts as self-explanatory.
     */
    private String getQualifierDescription(byte value) {
        return !Utils.bitIsSet(value, 0) ? "Icon is self-explanatory (if displayed, it replaces the alpha identifier or text string)"
                : "Icon is not self-explanatory (if displayed, it shall be displayed together "
                + "with the alpha identifier or text string)";
    }

}
