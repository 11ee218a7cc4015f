/*
 * Passes the whole subparameter to an Address primitive. It first turns the byte range into bit
 * positions, so bytes 2 to 5 become bits 16 to 40.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.primitives.Address;

public class CallBackNumber implements IDataParsable {

	@Override
	public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {

		new Address(0).parse(data, start * 8, end * 8, parent);

	}
}
