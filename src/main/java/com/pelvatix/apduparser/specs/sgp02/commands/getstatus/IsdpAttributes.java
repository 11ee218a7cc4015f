package com.pelvatix.apduparser.specs.sgp02.commands.getstatus;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

/**
 * ISD-P attributes. Only bit 1 of the first byte is defined: the Fall-back Attribute.
 */
public class IsdpAttributes implements IDataParsable {
    @Override
    public void parse(byte[] bytes, int start, int end, DataValueDescriptable parent) {
        // The value is set even for an empty range, and bytes beyond the first are kept but not
        // described.
        parent.setValue(bytes, start, end);

        if (end - start > 0) {
            byte byte1 = parent.value()[0];
            if (Utils.bitIsSet(byte1, 0)) {
                parent.addValueDescription("Fall-back Attribute set");
            }
            else {
                parent.addValueDescription("Fall-back Attribute not set");
            }
        }
    }
}
