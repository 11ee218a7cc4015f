/*
 * Passes the subparameter to a RelativeTime primitive named DELIVERY_TIME. start and end go
 * through as given, without the times-eight conversion some sibling parsers apply, and the
 * primitive builds the children of parent.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.primitives.RelativeTime;

public class DeferredDeliveryTimeRelative implements IDataParsable {

	@Override
	public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {

		new RelativeTime("DELIVERY_TIME", "Deferred delivery time period").parse(data, start, end, parent);
	}

}
