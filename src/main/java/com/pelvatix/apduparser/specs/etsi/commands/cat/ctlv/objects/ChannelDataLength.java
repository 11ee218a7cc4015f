/*
 * Describes a channel data length TLV by its first value byte. The byte is read unsigned as a byte
 * count, except 0xFF, which is reported as more than 255 bytes rather than as 255.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.Utils;

/**
 * Channel data length COMPREHENSION-TLV
 */
public class ChannelDataLength extends BaseCTlv {
    // 0xFF means more than 255 bytes are available.
    private static final String DESC_DATA_LENGTH = "%d bytes";

    @Override
    public void parse(byte[] data, int posBegin, int posEnd, DataValueDescriptable parentDescribable) {
        parentDescribable.setDescription("Channel data length");

        parentDescribable.setDetailInfo("The number of bytes that are available in a channel buffer using TERMINAL RESPONSE" +
                " or the number of bytes that are requested in a RECEIVE DATA command");

        int length = posEnd - posBegin;
        if (length > 0) {
            parentDescribable.setValue(data, posBegin, posEnd);

            // Only the first byte is interpreted. Any later bytes are stored but not described.
            byte v = parentDescribable.value()[0];
            // The comparison uses (byte) 0xFF because Java bytes are signed. For example, 0x20
            // prints "32 bytes" and 0xFE prints "254 bytes".
            String description = v == (byte) 0xFF
                    ? "More than 255 bytes are available"
                    : Utils.usFormat(DESC_DATA_LENGTH, Utils.byteToUnsigned(v));

            parentDescribable.addValueDescription(description);
        }
    }
}
