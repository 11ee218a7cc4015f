/*
 * Lists each byte of the value, in hex, as a description of a single "Transaction identifier list"
 * node, with each byte taken as one identifier. An empty value adds no node.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class CdmaTransactionIdentifier implements IDataParsable {
    @Override
    public void parse(byte[] value, int offset, int end, DataValueDescriptable root) {
        int len = end - offset;
        if (len > 0) {
            DataValueDescriptable e = new DataValueDescriptable("Transaction identifier list");
            e.setDetailInfo("A list of transaction identifiers, of variable length, "
                    + "each transaction identifier is equivalent to CON_REF");
            // Each byte becomes its own description, in order, with no grouping or checks for
            // duplicates.
            for (int i = offset; i < end; ++i) {
                e.addValueDescription(Utils.byteToHex(value[i]));
            }
            root.addChild(e);
        }
    }
}
