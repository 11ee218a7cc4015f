/*
 * Labels the node "Sequence number" and, when a value is present, decodes it as an ASN.1 INTEGER
 * and shows it in decimal.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

public class SeqNumber implements IDataParsable {
    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("Sequence number");
        int valueLen = end - start;
        if (valueLen > 0) {
            root.setValue(data, start, end);
            // The type is fully qualified so it is not read as java.lang.Integer.
            int seqNumber = new com.pelvatix.apduparser.asn1.Integer(root.value()).getValue();
            root.addValueDescription(String.valueOf(seqNumber));
        }
    }
}
