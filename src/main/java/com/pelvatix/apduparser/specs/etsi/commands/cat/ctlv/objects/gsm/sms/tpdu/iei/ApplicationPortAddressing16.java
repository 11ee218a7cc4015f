/*
 * Splits the element data into a two-byte destination port and a two-byte originator port, each
 * shown with its Utils.bytesToInt value, and puts any bytes left over into an unknown child.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class ApplicationPortAddressing16 implements IDataParsable {

    @Override
    public void parse(byte[] data, int offset, int end, DataValueDescriptable descriptor) {
        //TODO optimize with while
        int length = 2;
        // A port is read only when two bytes remain before end. With three bytes, the destination
        // takes the first two and the third becomes unknown because the originator check fails.
        if (offset + 1 < end) {
            DataValueDescriptable describable = new DataValueDescriptable("Destination port");
            describable.setValue(data, offset, offset + length);
            describable.addValueDescription(String.valueOf(Utils.bytesToInt(describable.value())));
            descriptor.addChild(describable);
            offset += length;
        }
        if (offset + 1 < end) {
            DataValueDescriptable describable = new DataValueDescriptable("Originator port");
            describable.setValue(data, offset, offset + length);
            describable.addValueDescription(String.valueOf(Utils.bytesToInt(describable.value())));
            descriptor.addChild(describable);
            offset += length;
        }
        if (offset < end) {
	       	DataValueDescriptable unknown = new DataValueDescriptable();
	       	unknown.setUnknown(data, offset, end);
	       	descriptor.addChild(unknown);
        }
    }

}
