/*
 * Shows a channel data TLV as two child nodes: once as raw hex bytes and once with the same bytes
 * rendered as an ASCII string by Utils. An empty value adds no children and leaves only the label.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.Utils;

public class ChannelData extends BaseCTlv {
    @Override
    public void parse(byte[] data, int posBegin, int posEnd, DataValueDescriptable parentDescribable) {
        parentDescribable.setDescription("Channel data");
        int length = posEnd - posBegin;

        if (length > 0) {
            DataValueDescriptable hexData = new DataValueDescriptable("Channel data string (hex)", "Application data read from or written to a specific channel buffer in the terminal");
            hexData.setValue(data, posBegin, posEnd);
            parentDescribable.addChild(hexData);

            // The second node repeats the raw value so the text line sits next to the bytes it was
            // built from.
            DataValueDescriptable charData = new DataValueDescriptable("Channel data string (8bit)");
            charData.setValue(data, posBegin, posEnd);
            charData.addValueDescription(Utils.bytesToAsciiString(charData.value()));
            parentDescribable.addChild(charData);
        }
    }
}
