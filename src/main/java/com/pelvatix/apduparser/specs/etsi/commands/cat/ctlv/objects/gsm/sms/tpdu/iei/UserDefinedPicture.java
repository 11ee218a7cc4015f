/*
 * Splits an element body into a one-byte Position, shown as an unsigned decimal, and a Protocol
 * Data Unit holding all bytes after it.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class UserDefinedPicture implements IDataParsable {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable parentDescriptable) {
        int pointer = start;
        // Each step runs only while bytes remain, so an empty range adds no child and a single
        // byte yields only the Position.
        if (pointer < end) {
            // Position
            DataValueDescriptable position = new DataValueDescriptable("Position");
            position.setValue(data, pointer, pointer + 1);
            position.addValueDescription(String.valueOf(Utils.byteToUnsigned(position.value()[0])));
            parentDescriptable.addChild(position);
            pointer += 1;
        }
        if (pointer < end) {
            // Protocol Data Unit
            DataValueDescriptable pdu = new DataValueDescriptable("Protocol Data Unit");
            // The PDU is not split further; it runs from just after the Position to the end of the
            // range.
            pdu.setValue(data, pointer, end);
            parentDescriptable.addChild(pdu);
        }
    }
}
