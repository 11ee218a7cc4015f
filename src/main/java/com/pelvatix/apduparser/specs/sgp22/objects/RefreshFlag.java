/*
 * Labels the node "Refresh flag" and, for a non-empty value, decodes it with the parser's ASN.1
 * Boolean type to say whether a REFRESH is required.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

public class RefreshFlag implements IDataParsable {
    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("Refresh flag");
        int valueLen = end - start;
        if (valueLen > 0) {
            root.setValue(data, start, end);
            // The type is written with its full package name because a bare Boolean would mean
            // java.lang.Boolean.
            boolean isRefresh = new com.pelvatix.apduparser.asn1.Boolean(root.value()).getValue();
            root.addValueDescription(isRefresh ? "REFRESH is required" : "REFRESH isn't required");
        }
    }
}
