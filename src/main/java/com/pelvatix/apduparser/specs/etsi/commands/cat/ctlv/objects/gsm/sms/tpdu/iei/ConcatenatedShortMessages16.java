/*
 * Describes a concatenation element with a 16-bit reference: two bytes of reference number, then
 * one octet each for the maximum number and for the sequence number of the current short message,
 * with surplus bytes added as an unknown child.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class ConcatenatedShortMessages16 implements IDataParsable {

    @Override
    public void parse(byte[] data, int offset, int end, DataValueDescriptable descriptor) {
        //TODO optimize with while
        int length = 2;
        // The two reference bytes are turned into one number by Utils.bytesToInt, and the field is
        // read only if both bytes lie before end.
        if (offset + 1 < end) {
            DataValueDescriptable describable = new DataValueDescriptable("Concatenated short message reference number");
            describable.setValue(data, offset, offset + length);
            describable.addValueDescription(String.valueOf(Utils.bytesToInt(describable.value())));
            descriptor.addChild(describable);
            offset += length;
        }

        // Single octets are shown as unsigned values, so 0xFF displays as 255 rather than -1.
        if (offset < end) {
            int length1 = 1;
            DataValueDescriptable describable = new DataValueDescriptable("Maximum number of short messages");
            describable.setValue(data, offset, offset + length1);
            describable.addValueDescription(String.valueOf(Utils.byteToUnsigned(describable.value()[0])));
            descriptor.addChild(describable);
            offset += length1;
        }

        if (offset < end) {
            int length1 = 1;
            DataValueDescriptable describable = new DataValueDescriptable("Sequence number of the current short message");
            describable.setValue(data, offset, offset + length1);
            describable.addValueDescription(String.valueOf(Utils.byteToUnsigned(describable.value()[0])));
            descriptor.addChild(describable);
            offset += length1;
        }
        // With five or more bytes, everything after the fourth byte lands here.
        if (offset < end) {
	       	DataValueDescriptable unknown = new DataValueDescriptable();
	       	unknown.setUnknown(data, offset, end);
	       	descriptor.addChild(unknown);
        }
    }

}
