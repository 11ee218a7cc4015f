/*
 * Decodes the first byte as a BCD message count and keeps any later bytes as an unknown node.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.BcdDecoder;

/**
 *
 * Number of Messages
 */
public class NumberOfMessages implements IDataParsable {

    @Override
    public void parse(byte[] content, int start, int end, DataValueDescriptable root) {
        if (start < end) {
            DataValueDescriptable number = new DataValueDescriptable("MESSAGE_CT", "Message count");
            number.setValue(content, start, start + 1);
            // The count shown comes from BcdDecoder applied to the stored byte, not from the
            // byte's binary value.
            number.addValueDescription(String.valueOf(BcdDecoder.decodeToInt(number.value()[0], false)));
            root.addChild(number);
            // Moving past the count byte makes the check below see only the bytes after it.
            start++;
        }

        // Extra bytes are kept as one unknown node rather than dropped. An empty range adds no
        // nodes at all.
        if (start < end) {
            DataValueDescriptable unknown = new DataValueDescriptable();
            unknown.setUnknown(content, start, end);
            root.addChild(unknown);
        }
    }
}
