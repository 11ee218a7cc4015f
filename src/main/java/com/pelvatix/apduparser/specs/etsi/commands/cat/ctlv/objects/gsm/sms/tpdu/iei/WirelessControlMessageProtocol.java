/*
 * Wraps an entire element body, from start to end, in one child labelled as the WCMP protocol data
 * unit without looking inside it; an empty range adds no child.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

public class WirelessControlMessageProtocol implements IDataParsable {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable parentDescriptable) {
        int pointer = start;
        if (pointer < end) {
            // Protocol Data Unit of WCMP
            DataValueDescriptable pdu = new DataValueDescriptable("Protocol Data Unit of WCMP");
            pdu.setValue(data, pointer, end);
            parentDescriptable.addChild(pdu);
        }
    }
}
