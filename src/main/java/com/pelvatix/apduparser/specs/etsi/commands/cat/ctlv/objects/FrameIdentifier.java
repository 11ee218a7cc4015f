/*
 * Labels a Frame Identifier value and shows its first byte as an unsigned decimal.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.Utils;

/**
 * Tlv object for 'Frame Identifier' data object. ETSI TS 102 223
 */
public class FrameIdentifier extends BaseCTlv {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("Frame identifier");
        final int valueLen = end - start;

        if (valueLen > 0) {
            // Only the first byte becomes the value; any further bytes are left out, and an empty
            // value leaves the root with just its description.
            root.setValue(data, start, start + 1);
            root.addValueDescription(String.valueOf(Utils.byteToUnsigned(root.value()[0])));
        }
    }

}
