/*
 * Describes a DF Name value by labelling the root node and, when the value is non-empty, handing
 * the whole byte range to an Aid parser whose output becomes one "AID" child.
 */
package com.pelvatix.apduparser.specs.etsi.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.objects.Aid;

public class DfName implements IDataParsable {

    @Override
    public void parse(final byte[] data, final int start, final int end, final DataValueDescriptable root) {
        root.setDescription("DF Name", "String of bytes, the AID, which is used to uniquely identify an application dedicated file in the card");
        int valueLen = end - start;

        // Empty input keeps only the root label, with no AID child.
        if (valueLen > 0) {
            DataValueDescriptable child = new DataValueDescriptable("AID");
            new Aid(true).parse(data, start, end, child);
            root.addChild(child);
        }
    }
}
