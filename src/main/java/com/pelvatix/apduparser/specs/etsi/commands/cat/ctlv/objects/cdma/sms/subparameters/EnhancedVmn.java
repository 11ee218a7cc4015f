/*
 * Decodes an enhanced voice mail notification bit by bit: a priority, three one-bit flags,
 * optional password lengths, counters, flags, a length, a retention time and two 16-bit IDs, then
 * two Address primitives. The byte range becomes bit positions, and offset moves forward through
 * the fields in order. Each field is read only when its width fits before length, so a truncated
 * range ends the output early. Flags read along the way decide whether the password lengths are
 * present, and the first Address reports where the second one begins.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.primitives.Address;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.primitives.PriorityItem;
import com.pelvatix.apduparser.utils.Utils;

public class EnhancedVmn implements IDataParsable {

	@Override
	public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {

		// Both bounds are bit positions from here on; a range of bytes 0 to 10 covers bits 0 to
		// 80.
		int offset = start * 8;
		int length = end * 8;
		int intValue = 0;

		// The priority goes to PriorityItem inside its own unnamed child, and this step runs only
		// when more than two bits remain.
		if (offset + 2 < length) {
			DataValueDescriptable priority = new DataValueDescriptable();
			new PriorityItem().parse(data, offset, offset + 2, priority);
			parent.addChild(priority);
			offset += 2;
		}

		if (offset < length) {
			DataValueDescriptable pwdRequired = new DataValueDescriptable("PASSWORD_REQUIRED", "Password required flag");
			intValue = Utils.bitsToInt(data, offset, offset + 1);
			pwdRequired.addValueDescription((intValue == 1) ? "Password required by the voice mailbox associated with the voice mail message" : "Password not required");
			parent.addChild(pwdRequired);
			offset++;
		}

		// Kept apart from intValue, which every later field overwrites, because both flags are
		// tested after all three flags are read.
		int setupRequiredFlag = 0;
		if (offset < length) {
			DataValueDescriptable setupRequired = new DataValueDescriptable("SETUP_REQUIRED", "Setup required flag");
			setupRequiredFlag = intValue = Utils.bitsToInt(data, offset, offset + 1);
			setupRequired.addValueDescription((intValue == 1) ? "Prompt the user for initial setup of greeting, password and recorded name" : "Initial setup not required");
			parent.addChild(setupRequired);
			offset++;
		}

		int changePwdRequiredFlag = 0;
		if (offset < length) {
			DataValueDescriptable changePwdRequired = new DataValueDescriptable("PASSWORD_CHANGE_REQUIRED", "Password change required flag");
			changePwdRequiredFlag = intValue = Utils.bitsToInt(data, offset, offset + 1);
			changePwdRequired.addValueDescription((intValue == 1) ? "Required to change the password before playing the voice mail message" : "Not required to change the password");
			parent.addChild(changePwdRequired);
			offset++;
		}

		// The two password-length fields are read only if initial setup or a password change is
		// flagged. Otherwise the unheard count follows the flags directly, eight bits earlier.
		if (setupRequiredFlag == 1 || changePwdRequiredFlag == 1) {

			if (offset + 3 < length) {
				DataValueDescriptable minPasswordLen = new DataValueDescriptable("MIN_PASSWORD_LEN", "Minimum Password length");
				intValue = Utils.bitsToInt(data, offset, offset + 4);
				minPasswordLen.addValueDescription(String.valueOf(intValue));
				parent.addChild(minPasswordLen);
				offset += 4;
			}

			if (offset + 3 < length) {
				DataValueDescriptable maxPasswordLen = new DataValueDescriptable("MAX_PASSWORD_LEN", "Maximum Password length");
				intValue = Utils.bitsToInt(data, offset, offset + 4);
				maxPasswordLen.addValueDescription(String.valueOf(intValue));
				parent.addChild(maxPasswordLen);
				offset += 4;
			}
		}
		if (offset + 7 < length) {
			DataValueDescriptable unheardVMCount = new DataValueDescriptable("VM_NUM_UNHEARD_MESSAGES", "Number of Unheard Voice Mail Messages");
			intValue = Utils.bitsToInt(data, offset, offset + 8);
			unheardVMCount.addValueDescription(String.valueOf(intValue));
			parent.addChild(unheardVMCount);
			offset += 8;
		}

		if (offset < length) {
			DataValueDescriptable vmAlmostFull = new DataValueDescriptable("VM_MAILBOX_ALMOST_FULL", "Voice Mailbox almost full flag");
			intValue = Utils.bitsToInt(data, offset, offset + 1);
			vmAlmostFull.addValueDescription((intValue == 1) ? "Yes" : "No");
			parent.addChild(vmAlmostFull);
			offset++;
		}

		if (offset < length) {
			DataValueDescriptable vmFull = new DataValueDescriptable("VM_MAILBOX_FULL", "Voice Mailbox full flag");
			intValue = Utils.bitsToInt(data, offset, offset + 1);
			vmFull.addValueDescription((intValue == 1) ? "Yes" : "No");
			parent.addChild(vmFull);
			offset++;
		}

		if (offset < length) {
			DataValueDescriptable replyAllowed = new DataValueDescriptable("REPLY_ALLOWED", "Reply allowed flag");
			intValue = Utils.bitsToInt(data, offset, offset + 1);
			replyAllowed.addValueDescription((intValue == 1) ? "Yes" : "No");
			parent.addChild(replyAllowed);
			offset++;
		}

		if (offset < length) {
			DataValueDescriptable faxIncluded = new DataValueDescriptable("FAX_INCLUDED", "Fax included flag");
			intValue = Utils.bitsToInt(data, offset, offset + 1);
			faxIncluded.addValueDescription((intValue == 1) ? "Yes" : "No");
			parent.addChild(faxIncluded);
			offset++;
		}

		if (offset + 11 < length) {
			DataValueDescriptable vmLen = new DataValueDescriptable("VM_LENGTH", "Voice mail length");
			intValue = Utils.bitsToInt(data, offset, offset + 12);
			// All twelve bits set (0xFFF) is shown as 4095 seconds or longer; any other value,
			// such as 0x03C, reads as 60 seconds.
			vmLen.addValueDescription((intValue == 0xFFF) ? "4095 seconds or longer" : String.valueOf(intValue) + " seconds");
			parent.addChild(vmLen);
			offset += 12;
		}

		// Seven bits hold the retention time, so it ranges from 0 to 127.
		if (offset + 6 < length) {
			DataValueDescriptable vmRetentionTime = new DataValueDescriptable("VM_RETENTION_DAYS", "Voice mail retention time");
			intValue = Utils.bitsToInt(data, offset, offset + 7);
			vmRetentionTime.addValueDescription(String.valueOf(intValue));
			parent.addChild(vmRetentionTime);
			offset += 7;
		}

		if (offset + 15 < length) {
			DataValueDescriptable vmId = new DataValueDescriptable("VM_MESSAGE_ID", "Voice Mail Message ID");
			intValue = Utils.bitsToInt(data, offset, offset + 16);
			vmId.addValueDescription(String.valueOf(intValue));
			parent.addChild(vmId);
			offset += 16;
		}

		if (offset + 15 < length) {
			DataValueDescriptable vmboxId = new DataValueDescriptable("VM_MAILBOX_ID", "Voice Mailbox ID");
			intValue = Utils.bitsToInt(data, offset, offset + 16);
			vmboxId.addValueDescription(String.valueOf(intValue));
			parent.addChild(vmboxId);
			offset += 16;
		}

		// Address is given bit positions, and the value of getOffset after parsing is where the
		// next address starts.
		if (offset < length) {
			Address address = new Address(0, "AN");
			address.parse(data, offset, length, parent);
			offset = address.getOffset();
		}

		// The second Address runs to length and nothing follows it, so its end position is not
		// read back.
		if (offset < length) {
			Address address = new Address(0, "CLI");
			address.parse(data, offset, length, parent);
		}

	}

}
