/*
 * Parses a WVG object element body as a one-byte Position, described as an unsigned decimal,
 * followed by the rest of the range as an opaque Bit Stream child.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class WvgObject implements IDataParsable {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable parentDescriptable) {
        int pointer = start;
        if (pointer < end) {
            // Position
            DataValueDescriptable position = new DataValueDescriptable("Position");
            position.setValue(data, pointer, pointer + 1);
            position.addValueDescription(String.valueOf(Utils.byteToUnsigned(position.value()[0])));
            parentDescriptable.addChild(position);
            pointer += 1;
        }
        // The bit stream is not decoded; a body holding only the Position adds no Bit Stream
        // child, and an empty body adds neither child.
        if (pointer < end) {
            // Bit Stream
            DataValueDescriptable bitStream = new DataValueDescriptable("Bit Stream");
            bitStream.setValue(data, pointer, end);
            parentDescriptable.addChild(bitStream);
        }
    }
}
