/*
 * Labels a multimedia message transfer status TLV and copies its bytes onto the root node. The
 * status content is not split or decoded.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;

public class MultimediaMessageTransferStatus extends BaseCTlv {


    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        int length = end - start;

        root.setDescription("Multimedia Message Transfer status", "It is response from the network to a multimedia message submission request");
        // Zero length leaves the root with its description and no value.
        if (length > 0)
            root.setValue(data, start, end);

    }
}
