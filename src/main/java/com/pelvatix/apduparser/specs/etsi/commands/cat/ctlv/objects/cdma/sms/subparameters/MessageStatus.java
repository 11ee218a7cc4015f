/*
 * Decodes a one-byte message status. The top two bits give the error class, and the low six bits
 * give a status code whose meaning depends on that class; both are added as children of parent.
 * Any later bytes become an unknown child.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

public class MessageStatus implements IDataParsable {

	@Override
	public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {

		int offset = start;

		if (offset < end) {
			byte b = data[offset];
			// Kept in a variable because it selects which code table below is used; the mask
			// strips sign extension, so 0x85 gives class 2.
			int errClass = (b >> 6) & 0x03;

			DataValueDescriptable errorClass = new DataValueDescriptable("ERROR_CLASS", "Error report class");
			switch (errClass) {
			case 0:
				errorClass.addValueDescription("No error");
				break;
			case 1:
				errorClass.addValueDescription("Reserved");
				break;
			case 2:
				errorClass.addValueDescription("Error is caused by a temporary condition");
				break;
			case 3:
				errorClass.addValueDescription("Error is caused by a permanent condition");
				break;
			}
			parent.addChild(errorClass);

			DataValueDescriptable msgStatusCode = new DataValueDescriptable("MSG_STATUS_CODE", "Message status code");
			// For class 1 no table matches, so MSG_STATUS_CODE is still added but without a value
			// description.
			if (errClass == 0) {
				switch (b & 0x3F) {
				case 0:
					msgStatusCode.addValueDescription("Message accepted");
					break;
				case 1:
					msgStatusCode.addValueDescription("Message deposited to Internet");
					break;
				case 2:
					msgStatusCode.addValueDescription("Message delivered");
					break;
				case 3:
					msgStatusCode.addValueDescription("Message cancelled");
					break;
				default:
					msgStatusCode.addValueDescription("Reserved");
					break;
				}
			} else if (errClass == 2) {
				switch (b & 0x3F) {
				case 4:
					msgStatusCode.addValueDescription("Network congestion");
					break;
				case 5:
					msgStatusCode.addValueDescription("Network error");
					break;
				case 31:
					msgStatusCode.addValueDescription("Unknown error");
					break;
				default:
					msgStatusCode.addValueDescription("Reserved");
					break;
				}
			} else if (errClass == 3) {
				switch (b & 0x3F) {
				case 4:
					msgStatusCode.addValueDescription("Network congestion");
					break;
				case 5:
					msgStatusCode.addValueDescription("Network error");
					break;
				case 6:
					msgStatusCode.addValueDescription("Cancel failed");
					break;
				case 7:
					msgStatusCode.addValueDescription("Blocked destination");
					break;
				case 8:
					msgStatusCode.addValueDescription("Text too long");
					break;
				case 9:
					msgStatusCode.addValueDescription("Duplicate message");
					break;
				case 10:
					msgStatusCode.addValueDescription("Invalid destination");
					break;
				case 13:
					msgStatusCode.addValueDescription("Message expired");
					break;
				case 31:
					msgStatusCode.addValueDescription("Unknown error");
					break;
				default:
					msgStatusCode.addValueDescription("Reserved");
					break;
				}
			}
			parent.addChild(msgStatusCode);
			offset++;
		}

		// Bytes after the status byte are kept as raw unknown data rather than decoded.
		if (offset < end) {
			DataValueDescriptable reserved = new DataValueDescriptable();
			reserved.setUnknown(data, offset, end);
			parent.addChild(reserved);
		}
	}
}
