/*
 * Keeps a non-empty nickname on the node and describes it with the same bytes decoded as UTF-8
 * text; with no bytes the node is left unchanged, and no label is set.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class ProfileNickname implements IDataParsable {
    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        int valueLen = end - start;
        if (valueLen > 0) {
            root.setValue(data, start, end);
            root.addValueDescription(Utils.bytesToUtf8String(root.value()));
        }
    }
}
