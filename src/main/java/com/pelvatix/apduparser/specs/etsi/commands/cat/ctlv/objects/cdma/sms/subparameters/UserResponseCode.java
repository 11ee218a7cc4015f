/*
 * Shows the first byte as a decimal response code and keeps any remaining bytes as an unknown
 * node.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

/**
 *
 * User Response Code
 */
public class UserResponseCode implements IDataParsable {

    @Override
    public void parse(byte[] content, int start, int end, DataValueDescriptable root) {
        if (start < end) {
            DataValueDescriptable dataValue = new DataValueDescriptable("RESPONSE_CODE", "Response code");
            dataValue.setValue(content, start, start + 1);
            // The node keeps the raw byte as its value, and the description holds the decimal text
            // produced by Utils.byteToUnsigned.
            dataValue.addValueDescription(String.valueOf(Utils.byteToUnsigned(dataValue.value()[0])));
            root.addChild(dataValue);
            start++;
        }

        if (start < end) {
            DataValueDescriptable unknown = new DataValueDescriptable();
            unknown.setUnknown(content, start, end);
            root.addChild(unknown);
        }
    }
}
