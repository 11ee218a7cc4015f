/*
 * Labels the node "Version" and decodes a non-empty value as an ASN.1 INTEGER counting from zero:
 * 0 shows "v1", 1 shows "v2" and 2 shows "v3". Any other number keeps the raw value with no
 * description.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

public class Version implements IDataParsable {
    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("Version");
        int valueLen = end - start;
        if (valueLen > 0) {
            root.setValue(data, start, end);
            int version = new com.pelvatix.apduparser.asn1.Integer(root.value()).getValue();
            if(version == 0x00)  {
                root.addValueDescription("v1");
            } else if (version == 0x01) {
                root.addValueDescription("v2");
            } else if (version == 0x02) {
                root.addValueDescription("v3");
            }
        }
    }
}
