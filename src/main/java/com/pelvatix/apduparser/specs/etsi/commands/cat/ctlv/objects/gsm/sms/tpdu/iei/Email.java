/*
 * Reads the first octet as the e-mail header length indicator, shown as an unsigned number, and
 * passes every later byte through as a single unknown child without splitting header from data.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class Email implements IDataParsable {

    @Override
    public void parse(byte[] data, int offset, int end, DataValueDescriptable descriptor) {
        if (offset < end) {
            DataValueDescriptable describable = new DataValueDescriptable("E-Mail Header length indicator");
            describable.setValue(data, offset, offset + 1);
            describable.addValueDescription(String.valueOf(Utils.byteToUnsigned(describable.value()[0])));
            descriptor.addChild(describable);
            // Offset moves past the indicator only when it was present, so empty input adds no
            // children.
            offset++;
        }
		
		// todo E-Mail Header and E-Mail data

        if (offset < end) {
	       	DataValueDescriptable unknown = new DataValueDescriptable();
	       	unknown.setUnknown(data, offset, end);
	       	descriptor.addChild(unknown);
        }
    }

}
