/*
 * Stores a non-empty version value and, when it has at least three bytes, shows the first three as
 * dotted numbers; e.g. bytes 02 03 01 give "v2.3.1".
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class VersionType implements IDataParsable {
    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        int valueLen = end - start;
        if (valueLen > 0) {
            root.setValue(data, start, end);
            // Values of one or two bytes are kept without any text, and bytes past the third are
            // ignored.
            if (valueLen >= 3) {
                root.addValueDescription(Utils.usFormat("v%d.%d.%d", root.value()[0], root.value()[1], root.value()[2]));
            }
        }
    }
}
