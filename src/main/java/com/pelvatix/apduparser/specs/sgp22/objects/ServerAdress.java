/*
 * Labels the node as a server address with detail text and, for a non-empty value, shows the bytes
 * decoded through the ASN.1 UTF8String type.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.asn1.Utf8String;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

public class ServerAdress implements IDataParsable {
    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("Server address");
        // The label and detail are set before the length check, so an empty value still gets both.
        root.setDetailInfo("RSP Server address as an FQDN");
        int valueLen = end - start;
        if (valueLen > 0) {
            root.setValue(data, start, end);
            String address = new Utf8String(root.value()).getValue();
            root.addValueDescription(address);
        }
    }
}
