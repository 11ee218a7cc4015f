/*
 * Decodes a one-byte alert setting. The top two bits of the first byte become an ALERT_PRIORITY
 * child of parent, and any bytes after it up to end are added as one unknown child. start and end
 * are byte indices, and an empty range adds nothing.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

public class AlertOnMessageDelivery implements IDataParsable {

	@Override
	public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {

		int offset = start;

		if (offset < end) {
			byte b = data[offset];

			DataValueDescriptable priority = new DataValueDescriptable("ALERT_PRIORITY", "The type of alerts used to distinguish different priorities of the message");
			// The mask keeps only two bits after the sign-extending shift of a negative byte, so
			// 0xC5 gives 3, which is High-priority.
			switch ((b >> 6) & 0x03) {
			case 0:
				priority.addValueDescription("Use Mobile default alert");
				break;
			case 1:
				priority.addValueDescription("Use Low-priority alert");
				break;
			case 2:
				priority.addValueDescription("Use Medium-priority alert");
				break;
			case 3:
				priority.addValueDescription("Use High-priority alert");
				break;
			}
			parent.addChild(priority);
			offset++;
		}

		if (offset < end) {
			DataValueDescriptable reserved = new DataValueDescriptable();
			reserved.setUnknown(data, offset, end);
			parent.addChild(reserved);
		}

	}
}
