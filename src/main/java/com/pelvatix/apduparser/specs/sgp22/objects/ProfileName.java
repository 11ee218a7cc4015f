/*
 * Stores a non-empty value on the node and adds its bytes decoded as UTF-8 text as the value
 * description; an empty range leaves the node untouched, and no label is set here.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class ProfileName implements IDataParsable {
    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        int valueLen = end - start;
        if (valueLen > 0) {
            root.setValue(data, start, end);
            root.addValueDescription(Utils.bytesToUtf8String(root.value()));
        }
    }
}
