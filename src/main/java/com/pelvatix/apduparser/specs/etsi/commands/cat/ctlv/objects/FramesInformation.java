/*
 * Parses a Frames Information value: the first byte is the default frame ID, and the rest is a
 * list of two-byte entries. Each entry is handed to the nested FrameInformationItem, which adds
 * one child per byte. The list child is added even when it holds no entries.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.Utils;

/**
 * Tlv object for 'Frames Information' data object. ETSI TS 102 223
 */
public class FramesInformation extends BaseCTlv {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("Frames Information");
        final int valueLen = end - start;

        if (valueLen > 0) {
            DataValueDescriptable item = new DataValueDescriptable("Default Frame ID",
                    "Used by the proactive commands to select the frame to use");
            item.setValue(data, start, start + 1);
            item.addValueDescription(getDefaultFrameIdDescDescription(item.value()[0]));
            root.addChild(item);
        }

        if (valueLen > 1) {
            DataValueDescriptable item = new DataValueDescriptable("Frame Information List",
                    "Contains information regarding the terminal's current frames");

            int itemIndex = 0;
            // Walks the bytes after the default ID two at a time; itemIndex counts only the
            // entries actually added, so numbering starts at "Item #0".
            for (int i = start + 1; i < end; i += 2) {
                // A trailing odd byte gets no entry, so a five-byte value gives the default ID
                // plus entries at offsets 1 and 3. A two-byte value gives an empty list, because
                // its single list byte has no partner.
                if (i < end - 1) {
                    DataValueDescriptable child = new DataValueDescriptable("Item #" + itemIndex++);
                    new FrameInformationItem().parse(data, i, i + 2, child);
                    item.addChild(child);
                }
            }
            root.addChild(item);
        }
    }

    /**
     * 0 gives "No frames are defined", 1 to 15 give their decimal value, and 16 or more give null.
     * The byte is made unsigned first so that 0x80 and above are not read as negative.
     */
    private String getDefaultFrameIdDescDescription(byte value) {
        final int uValue = Utils.byteToUnsigned(value);

        if (uValue == 0) {
            return "No frames are defined";
        }

        if (uValue >= 0x01 && uValue <= 0x0F) {
            return String.valueOf(uValue);
        }

        return null;
    }

    /**
     * Helper class to parse 'Frame Information Item'
     */
    static class FrameInformationItem implements IDataParsable {

        /**
         * Reads the bytes at start and start + 1 and ignores end; the caller must make sure both
         * bytes exist, as the pairing loop above does.
         */
        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
            DataValueDescriptable item = new DataValueDescriptable("Number of characters supported down the frame");
            item.setValue(data, start, start + 1);
            item.addValueDescription(String.valueOf(Utils.byteToUnsigned(item.value()[0])));
            root.addChild(item);

            item = new DataValueDescriptable("Number of characters supported across the terminal display");
            item.setValue(data, start + 1, start + 2);
            item.addValueDescription(String.valueOf(Utils.byteToUnsigned(item.value()[0])));
            root.addChild(item);
        }
    }


}
