/*
 * Labels a multimedia message notification TLV and stores its bytes on the root node without
 * decoding them. An empty value leaves only the label.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;

public class MultimediaMessageNotification extends BaseCTlv {


    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        int length = end - start;

        root.setDescription("Multimedia Message Notification");
        if (length > 0)
            root.setValue(data, start, end);

    }
}
