/*
 * Reads a prompt indicator body: the first byte is the number of corresponding objects, shown as a
 * decimal, and any trailing bytes are kept as one uninterpreted child so nothing in the range is
 * dropped.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class UserPromptIndicator implements IDataParsable {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable parentDescriptable) {
        int pointer = start;
        if (pointer < end) {
            // Number of corresponding objects
            DataValueDescriptable number = new DataValueDescriptable("Number of corresponding objects");
            number.setValue(data, pointer, pointer + 1);
            number.addValueDescription(String.valueOf(Utils.byteToUnsigned(number.value()[0])));
            parentDescriptable.addChild(number);
            pointer += 1;
        }
        if (pointer < end) {
            // Remaining bytes shown as unknown
            DataValueDescriptable unknown = new DataValueDescriptable();
            // Extra bytes go through setUnknown rather than a named field; for a three-byte range
            // the first byte is the count and the other two form the unknown child.
            unknown.setUnknown(data, pointer, end);
            parentDescriptable.addChild(unknown);
        }
    }
}
