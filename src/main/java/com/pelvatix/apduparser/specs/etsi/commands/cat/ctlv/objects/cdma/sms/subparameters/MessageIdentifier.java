/*
 * Decodes the message identifier as a bit stream: a 4-bit message type, a 16-bit message ID and a
 * 1-bit header indicator, each added to parent as its own child. start and end are bytes and
 * become bit positions. Each field is decoded only when enough bits remain, so a short range
 * yields just the leading fields.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class MessageIdentifier implements IDataParsable {

	@Override
	public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {

		int offset = start * 8;
		int length = end * 8;
		int intValue;

		// Type values 0 and 9 through 15 all map to Reserved; for example, the nibble 0010 gives
		// 2, which is Submit.
		if (offset + 3 < length) {
			DataValueDescriptable messageType = new DataValueDescriptable("MESSAGE_TYPE", "Message type");
			intValue = Utils.bitsToInt(data, offset, offset + 4);
			switch (intValue) {
			case 0:
				messageType.addValueDescription("Reserved");
				break;
			case 1:
				messageType.addValueDescription("Deliver (mobile-terminated only)");
				break;
			case 2:
				messageType.addValueDescription("Submit (mobile-originated only)");
				break;
			case 3:
				messageType.addValueDescription("Cancellation (mobile-originated only)");
				break;
			case 4:
				messageType.addValueDescription("Delivery Acknowledgment (mobile-terminated only)");
				break;
			case 5:
				messageType.addValueDescription("User Acknowledgment (either direction)");
				break;
			case 6:
				messageType.addValueDescription("Read Acknowledgment (either direction)");
				break;
			case 7:
				messageType.addValueDescription("Deliver Report (mobile-originated only)");
				break;
			case 8:
				messageType.addValueDescription("Submit Report (mobile-terminated only)");
				break;
			default:
				messageType.addValueDescription("Reserved");
				break;
			}
			parent.addChild(messageType);
			offset += 4;
		}

		// The ID starts four bits into the first byte, so it spans bits 4 to 19 and crosses byte
		// boundaries.
		if (offset + 15 < length) {
			DataValueDescriptable msgId = new DataValueDescriptable("MESSAGE_ID", "Message identifier");
			intValue = Utils.bitsToInt(data, offset, offset + 16);
			msgId.addValueDescription(String.valueOf(intValue));
			parent.addChild(msgId);
			offset += 16;
		}

		// The header flag is the last field read, so offset is not advanced and the remaining bits
		// of the final byte are not reported.
		if (offset < length) {
			DataValueDescriptable headerInd = new DataValueDescriptable("HEADER_IND", "Header Indicator");
			intValue = Utils.bitsToInt(data, offset, offset + 1);
			headerInd.addValueDescription((intValue == 1) ? "UDH present in User Data Subparameter" : "UDH not present in User Data Subparameter");
			parent.addChild(headerInd);

		}
	}
}
