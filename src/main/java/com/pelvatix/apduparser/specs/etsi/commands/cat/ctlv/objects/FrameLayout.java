/*
 * Parses a Frame Layout value into two children: a layout byte named horizontal or vertical, and a
 * list of relative frame sizes. Each size is shown as a fraction of the sum of all sizes.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.Utils;

/**
 * Tlv object for 'Frame Layout' data object. ETSI TS 102 223
 */
public class FrameLayout extends BaseCTlv {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("Frame layout");
        final int valueLen = end - start;

        if (valueLen > 0) {
            DataValueDescriptable item = new DataValueDescriptable("Layout of the frames", "Horizontal or vertical");
            item.setValue(data, start, start + 1);
            item.addValueDescription(getFramesLayoutDescription(item.value()[0]));
            root.addChild(item);
        }

        if (valueLen > 1) {
            DataValueDescriptable item = new DataValueDescriptable("Relative-sized frames",
                    "Each item defines the relative frame size");
            item.setValue(data, start + 1, end);

            // Sizes are summed as unsigned bytes before any fraction is written, so bytes 01 02 01
            // give a sum of 4 and the lines "Frame #1: 1/4", "Frame #2: 2/4", "Frame #3: 1/4".
            // All-zero sizes give "0/0".
            int sum = 0;
            for (byte b : item.value()) {
                sum += Utils.byteToUnsigned(b);
            }

            for (int i = 0; i < item.value().length; i++) {
                item.addValueDescription(Utils.usFormat("Frame #%d: %d/%d", i + 1,
                        Utils.byteToUnsigned(item.value()[i]), sum));
            }
            root.addChild(item);
        }
    }

    /**
     * Only 0x01 and 0x02 have names; any other byte returns null as its description.
     */
    private String getFramesLayoutDescription(byte value) {
        switch (value) {
            case 0x01:
                return "Horizontal frames";
            case 0x02:
                return "Vertical frames";
            default:
                // RFU
        }
        return null;
    }

}
