/*
 * Passes the subparameter to an AbsoluteTime primitive labelled "Current" with the same byte
 * range, so this class adds nothing of its own to parent.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.primitives.AbsoluteTime;

public class MessageCenterTimeStamp implements IDataParsable {

	@Override
	public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {

		new AbsoluteTime("Current").parse(data, start, end, parent);

	}
}
