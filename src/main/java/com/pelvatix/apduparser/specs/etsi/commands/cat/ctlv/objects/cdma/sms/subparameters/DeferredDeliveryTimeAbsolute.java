/*
 * Passes the subparameter to an AbsoluteTime primitive labelled "Delivery" with the byte range
 * unchanged, so all decoding and every child added to parent come from that primitive.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.primitives.AbsoluteTime;

public class DeferredDeliveryTimeAbsolute implements IDataParsable {

	@Override
	public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {

		new AbsoluteTime("Delivery").parse(data, start, end, parent);
	}

}
