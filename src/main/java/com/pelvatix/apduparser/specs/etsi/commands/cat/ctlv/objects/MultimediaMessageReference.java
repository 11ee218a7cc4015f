/*
 * Labels a multimedia message reference TLV and copies its bytes onto the root node. None of the
 * content is decoded.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;

public class MultimediaMessageReference extends BaseCTlv {


    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        int length = end - start;

        root.setDescription("Multimedia Message Reference", "It used to retrieve the MM from the network");
        // Empty input sets no value, so the root has only its description.
        if (length > 0)
            root.setValue(data, start, end);

    }
}
