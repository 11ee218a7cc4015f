/*
 * Decodes a voice mail acknowledgement as a bit stream: a 16-bit mailbox ID, an 8-bit unheard
 * count and two 3-bit counts. These are followed by that many 16-bit message IDs, first for delete
 * acknowledgements and then for play acknowledgements. The byte bounds become bit positions, and
 * each field is read only if it fits.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class EnhancedVmnAck implements IDataParsable {

	@Override
	public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {

		int offset = start * 8;
		int length = end * 8;
		int intValue = 0;

		// Both stay zero when the range ends before the count fields, which leaves both ID loops
		// empty.
		int deleteCount = 0;
		int playCount = 0;

		if (offset + 15 < length) {
			DataValueDescriptable vmboxId = new DataValueDescriptable("VM_MAILBOX_ID", "Voice Mailbox ID");
			intValue = Utils.bitsToInt(data, offset, offset + 16);
			vmboxId.addValueDescription(String.valueOf(intValue));
			parent.addChild(vmboxId);
			offset += 16;
		}

		if (offset + 7 < length) {
			DataValueDescriptable count = new DataValueDescriptable("VM_NUM_UNHEARD_MESSAGES", "Number of Unheard Voice Mail Messages");
			intValue = Utils.bitsToInt(data, offset, offset + 8);
			count.addValueDescription(String.valueOf(intValue));
			parent.addChild(count);
			offset += 8;
		}

		if (offset + 2 < length) {
			DataValueDescriptable delcount = new DataValueDescriptable("NUM_DELETE_ACKS", "Number of Delete Acknowledgements");
			deleteCount = intValue = Utils.bitsToInt(data, offset, offset + 3);
			delcount.addValueDescription(String.valueOf(intValue));
			parent.addChild(delcount);
			offset += 3;
		}

		if (offset + 2 < length) {
			DataValueDescriptable playcount = new DataValueDescriptable("NUM_PLAY_ACKS", "Number of Play Acknowledgements");
			playCount = intValue = Utils.bitsToInt(data, offset, offset + 3);
			playcount.addValueDescription(String.valueOf(intValue));
			parent.addChild(playcount);
			offset += 3;
		}

		// Each loop stops at its count or when fewer than sixteen bits remain. With a delete count
		// of 2 and a play count of 1, three IDs follow the 30 fixed bits and end 78 bits past the
		// start.
		for (int i = 0; offset + 15 < length && i < deleteCount; i++) {
			DataValueDescriptable daId = new DataValueDescriptable("DA_VM_MESSAGE_ID", "Voice Mail Message ID");
			intValue = Utils.bitsToInt(data, offset, offset + 16);
			daId.addValueDescription(String.valueOf(intValue));
			parent.addChild(daId);
			offset += 16;
		}

		for (int i = 0; offset + 15 < length && i < playCount; i++) {
			DataValueDescriptable paId = new DataValueDescriptable("PA_VM_MESSAGE_ID", "Voice Mail Message ID");
			intValue = Utils.bitsToInt(data, offset, offset + 16);
			paId.addValueDescription(String.valueOf(intValue));
			parent.addChild(paId);
			offset += 16;
		}

	}

}
