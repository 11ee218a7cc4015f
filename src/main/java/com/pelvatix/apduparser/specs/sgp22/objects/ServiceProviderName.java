/*
 * Keeps a non-empty provider name on the node and adds its UTF-8 decoding as the value
 * description; an empty range changes nothing, and this parser sets no label.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class ServiceProviderName implements IDataParsable {
    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        int valueLen = end - start;
        if (valueLen > 0) {
            root.setValue(data, start, end);
            root.addValueDescription(Utils.bytesToUtf8String(root.value()));
        }
    }
}
