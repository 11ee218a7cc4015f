/*
 * Labels the AID object. When the value is not empty, Aid parses the same bytes straight into this
 * root, so its result lands on this node rather than on a child.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.objects.Aid;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;

/**
 * ETSI TS 102 223
 * 8.60 AID
 * <p/>
 * Wraps an AID under the AID label.
 */
public class AidCtlv extends BaseCTlv {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("AID", "Application identifier");

        int len = end - start;
        // An empty value leaves only the label.
        if (len > 0) {
            IDataParsable aid = new Aid();
            aid.parse(data, start, end, root);
        }
    }
}
