/*
 * Decodes the display mode from the top two bits of the first byte into a MSG_DISPLAY_MODE child
 * of parent. The other six bits of that byte are not reported, and any further bytes become an
 * unknown child.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

public class MessageDisplayMode implements IDataParsable {

	@Override
	public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {

		int offset = start;

		if (offset < end) {
			byte b = data[offset];

			DataValueDescriptable msgDispMode = new DataValueDescriptable("MSG_DISPLAY_MODE", "Message display mode");
			// Masking after the shift undoes sign extension of a negative byte: 0x80 shifts to -2,
			// and -2 & 3 gives 2, which is User Invoke.
			switch ((b >> 6) & 0x03) {
			case 0:
				msgDispMode.addValueDescription("Immediate Display: The mobile station is to display the received message as soon as possible");
				break;
			case 1:
				msgDispMode.addValueDescription("Mobile default setting: The mobile station is to display the received message based on a pre-defined mode in the mobile station");
				break;
			case 2:
				msgDispMode.addValueDescription("User Invoke: The mobile station is to display the received message based on the mode selected by the user");
				break;
			case 3:
				msgDispMode.addValueDescription("Reserved");
				break;
			}
			parent.addChild(msgDispMode);
			offset++;
		}

		if (offset < end) {
			DataValueDescriptable reserved = new DataValueDescriptable();
			reserved.setUnknown(data, offset, end);
			parent.addChild(reserved);
		}
	}
}
