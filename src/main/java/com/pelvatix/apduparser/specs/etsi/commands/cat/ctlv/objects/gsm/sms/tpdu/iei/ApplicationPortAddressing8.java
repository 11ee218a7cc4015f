/*
 * Splits the element data into a one-octet destination port and a one-octet originator port, each
 * described as an unsigned number, and adds any remaining bytes as an unknown child.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class ApplicationPortAddressing8 implements IDataParsable {

    @Override
    public void parse(byte[] data, int offset, int end, DataValueDescriptable descriptor) {
        // Each step needs only one byte before end and advances offset by one, so two bytes fill
        // both ports and a single byte gives only the destination port.
        if (offset < end) {
            DataValueDescriptable destinationPort = new DataValueDescriptable("Destination port");
            destinationPort.setValue(data, offset, offset + 1);
            destinationPort.addValueDescription(String.valueOf(Utils.byteToUnsigned(destinationPort.value()[0])));
            descriptor.addChild(destinationPort);
            offset++;
        }
        if (offset < end) {
            DataValueDescriptable originatorPort = new DataValueDescriptable("Originator port");
            originatorPort.setValue(data, offset, offset + 1);
            originatorPort.addValueDescription(String.valueOf(Utils.byteToUnsigned(originatorPort.value()[0])));
            descriptor.addChild(originatorPort);
            offset++;
        }
        if (offset < end) {
	       	DataValueDescriptable unknown = new DataValueDescriptable();
	       	unknown.setUnknown(data, offset, end);
	       	descriptor.addChild(unknown);
        }
    }

}
