/*
 * Stores a non-empty state value and describes it by its integer reading: 0 is "Disabled" and 1 is
 * "Enabled". Any other number keeps the raw value but adds no description, and no label is set on
 * the node.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class ProfileState implements IDataParsable {
    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        int valueLen = end - start;
        if (valueLen > 0) {
            root.setValue(data, start, end);
            int value = Utils.bytesToInt(root.value());
            if (value == 0) {
                root.addValueDescription("Disabled");
            } else if (value == 1) {
                root.addValueDescription("Enabled");
            }
        }
    }
}
