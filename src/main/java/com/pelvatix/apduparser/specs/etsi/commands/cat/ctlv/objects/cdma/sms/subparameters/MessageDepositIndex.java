/*
 * Reads a two-byte deposit index and shows it in decimal by running Utils.bytesToInt on the stored
 * value. Any remaining bytes are reported as unknown.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class MessageDepositIndex implements IDataParsable {

	@Override
	public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {

		int offset = start;

		// A single byte is too short for the index, so this step is skipped and that byte falls
		// through to the unknown child below.
		if (offset + 1 < end) {
			DataValueDescriptable msgDepositIndex = new DataValueDescriptable("MESSAGE_DEPOSIT_INDEX", "Message deposit index");
			msgDepositIndex.setValue(data, offset, offset + 2);
			msgDepositIndex.addValueDescription(String.valueOf(Utils.bytesToInt(msgDepositIndex.value())));
			parent.addChild(msgDepositIndex);
			offset += 2;
		}

		if (offset < end) {
			DataValueDescriptable reserved = new DataValueDescriptable();
			reserved.setUnknown(data, offset, end);
			parent.addChild(reserved);
		}

	}
}
