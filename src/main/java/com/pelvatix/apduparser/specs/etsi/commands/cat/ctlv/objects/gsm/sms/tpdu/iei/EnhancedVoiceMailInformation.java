/*
 * Decodes an Enhanced Voice Mail Information element field by field, adding one child per item to
 * the descriptor and moving offset forward. The first octet supplies the PDU type and flags. Local
 * booleans carry what that octet and the later message field octet signal into later steps,
 * deciding labels, whether extension lengths are read, and which of two tails runs. Addresses are
 * parsed by Address, which reports where it stopped. Every step is checked against end, so
 * truncated data yields fewer children, and bytes left over become an unknown child.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.primitives.Address;
import com.pelvatix.apduparser.utils.Utils;

public class EnhancedVoiceMailInformation implements IDataParsable {

	@Override
	public void parse(byte[] data, int offset, int end, DataValueDescriptable descriptor) {
		
		// Bit 0 of the first octet. When set, the PDU is a delete confirmation, which switches the
		// fourth field to NUMBER_OF_VM_DELETES and selects the else branch near the end.
		boolean delivery = false;
		// Set from bit 7 of the first octet; only then is a mailbox status extension length read.
		boolean hasVmMailboxStatusExtension = false;
		// Set from bit 7 of the message field octet in either branch; it decides whether the
		// message extension length is read.
		boolean hasVmMessagedExtension = false;
		
		// Enhanced Voice Mail PDU Parameters
		if (offset < end) {
			// The flag octet is read once and split into several children, which carry
			// descriptions only and no raw bytes.
			byte value = data[offset];
			{
				DataValueDescriptable describable = new DataValueDescriptable("ENHANCED_VOICE_MAIL_PDU_TYPE");
				delivery = Utils.bitIsSet(value, 0);
				describable.addValueDescription(delivery ? "Enhanced Voice Mail Delete Confirmation" : "Enhanced Voice Mail Notification");
	            descriptor.addChild(describable);
			}
			
			{
				DataValueDescriptable describable = new DataValueDescriptable("MULTIPLE_SUBSCRIBER_PROFILE");
				// Bits 3 and 2 form a value from 0 to 3; for example, 0x04 gives 1, which is
				// described as Profile ID 3.
				byte profile = (byte) ((value >> 2) & 0x03);
				switch (profile) {
				case 1:
					describable.addValueDescription("Profile ID 3");
					break;
				case 2:
					describable.addValueDescription("Profile ID 2");
					break;
				case 3:
					describable.addValueDescription("Profile ID 4");
					break;
				case 0:
				default:
					describable.addValueDescription("Profile ID 1");
				}
				descriptor.addChild(describable);
			}
			
			{
				DataValueDescriptable describable = new DataValueDescriptable("SM_STORAGE");
				describable.addValueDescription(Utils.bitIsSet(value, 4) ? "SM shall be stored in the ME or the USIM" : "SM shall be discarded after evaluating its contents");
	            descriptor.addChild(describable);
			}
			
			// Bits 5 and 6 each add a child only when set, and a clear bit leaves no entry.
			if (Utils.bitIsSet(value, 5)) {
				DataValueDescriptable describable = new DataValueDescriptable("VM_MAILBOX_ALMOST_FULL");
				describable.addValueDescription("Voice Mailbox in the Voice Mail system is almost full");
	            descriptor.addChild(describable);
			}
			
			if (Utils.bitIsSet(value, 6)) {
				DataValueDescriptable describable = new DataValueDescriptable("VM_MAILBOX_FULL");
				describable.addValueDescription("Voice Mailbox in the Voice Mail system is full");
	            descriptor.addChild(describable);
			}
			
			if (Utils.bitIsSet(value, 7)) {
				hasVmMailboxStatusExtension = true;
				DataValueDescriptable describable = new DataValueDescriptable("VM_MAILBOX_STATUS_EXTENSION_INDICATOR");
				describable.addValueDescription("VM_MAILBOX_STATUS_EXTENSION_LENGTH parameter is present in this PDU");
	            descriptor.addChild(describable);
			}
			
            // The whole flag octet counts as one byte, whatever its bits hold.
            offset++;
		}
		
        if (offset < end) {
            DataValueDescriptable describable = new DataValueDescriptable("VM_MAILBOX_ACCESS_ADDRESS");
            Address address = new Address();
            // Address parses from offset to end and writes its own children into descriptor. Its
            // getOffset then replaces offset, so the next field starts right after the address,
            // whatever its length.
            address.parse(data, offset, end, descriptor);
            descriptor.addChild(describable);
            offset = address.getOffset();
        }
        
        // Number of Voice Messages
        if (offset < end) {
            DataValueDescriptable describable = new DataValueDescriptable("NUMBER_OF_VOICE_MESSAGES");
            describable.setValue(data, offset, offset + 1);
            describable.addValueDescription(String.valueOf(Utils.byteToUnsigned(describable.value()[0])));
            descriptor.addChild(describable);
            offset++;
        }
        
        // Number of Voice Mail Notifications or Number of VM Deletes
        if (offset < end) {
            DataValueDescriptable describable = new DataValueDescriptable(delivery ? "NUMBER_OF_VM_DELETES" : "NUMBER_OF_VM_NOTIFICATIONS");
            describable.setValue(data, offset, offset + 1);
            // Only the low five bits count, so 0xE3 reads as 3.
            describable.addValueDescription(String.valueOf(describable.value()[0] & 0x1F));
            descriptor.addChild(describable);
            offset++;
        }
        
        // VM Mailbox status extension length
        if (hasVmMailboxStatusExtension && (offset < end)) {
            DataValueDescriptable describable = new DataValueDescriptable("VM_MAILBOX_STATUS_EXTENSION_LENGTH");
            describable.setValue(data, offset, offset + 1);
            int length = Utils.bytesToInt(describable.value());
            describable.addValueDescription(String.valueOf(length));
            descriptor.addChild(describable);
            offset++;
            
            // Data is added only when all the length bytes fit, that is, offset + length <= end.
            // For example, offset 10, length 3 and end 13 passes and covers bytes 10 to 12, while
            // end 12 skips the data and leaves offset just after the length octet.
            if ((offset + length - 1) < end) {
                DataValueDescriptable describable2 = new DataValueDescriptable("VM_MAILBOX_STATUS_EXTENSION_DATA");
                describable2.setValue(data, offset, offset + length);
                descriptor.addChild(describable2);
                offset += length;
            }
        }
        
        // VM Message Id
        if ((offset + 1) < end) {
            DataValueDescriptable describable = new DataValueDescriptable("VM_MESSAGE_ID");
            describable.setValue(data, offset, offset + 2);
            describable.addValueDescription(String.valueOf(Utils.bytesToInt(describable.value())));
            descriptor.addChild(describable);
            offset += 2;
        }
        
        // Notification branch: message length, message field octet, calling line identity and
        // optional extension, in that order.
        if (!delivery) {
            // VM Message Length
            if (offset < end) {
                DataValueDescriptable describable = new DataValueDescriptable("VM_ MESSAGE_LENGTH");
                describable.setValue(data, offset, offset + 1);
                describable.addValueDescription(String.valueOf(Utils.byteToUnsigned(describable.value()[0])));
                descriptor.addChild(describable);
                offset++;
            }
            
            // VM message field
            if (offset < end) {
                // One octet holds three items: retention days in the low five bits, urgency in bit
                // 6 and the extension flag in bit 7. For example, 0x47 gives 7 days and urgent.
                byte value = data[offset];
                {
    				DataValueDescriptable describable = new DataValueDescriptable("VM_ MESSAGE_RETENTION_DAYS");
    				describable.addValueDescription(String.valueOf(value & 0x1F));
    	            descriptor.addChild(describable);
                }

                {
    				DataValueDescriptable describable = new DataValueDescriptable("VM_ MESSAGE_PRIORITY_INDICATION");
    				describable.addValueDescription(Utils.bitIsSet(value, 6) ? "Urgent" : "Not urgent");
    	            descriptor.addChild(describable);
                }
                
    			if (Utils.bitIsSet(value, 7)) {
    				hasVmMessagedExtension = true;
    				DataValueDescriptable describable = new DataValueDescriptable("VM_MESSAGE_EXTENSION_INDICATOR");
    				describable.addValueDescription("VM_MESSAGE_EXTENSION_LENGTH parameter is present in this PDU");
    	            descriptor.addChild(describable);
    			}
                
                offset++;
            }
            
            // VM Message Calling Line Identity
            if (offset < end) {
                DataValueDescriptable describable = new DataValueDescriptable("VM_MESSAGE_CALLING_LINE_IDENTITY");
                Address address = new Address();
                // Same pattern as the access address: offset continues from wherever Address
                // stopped.
                address.parse(data, offset, end, descriptor);
                descriptor.addChild(describable);
                offset = address.getOffset();
            }
            
            // VM Message Extension Length
            if (hasVmMessagedExtension && (offset < end)) {
                DataValueDescriptable describable = new DataValueDescriptable("VM_MESSAGE_EXTENSION_LENGTH");
                describable.setValue(data, offset, offset + 1);
                int length = Utils.bytesToInt(describable.value());
                describable.addValueDescription(String.valueOf(length));
                descriptor.addChild(describable);
                offset++;
                
                if ((offset + length - 1) < end) {
                    DataValueDescriptable describable2 = new DataValueDescriptable("VM_MESSAGE_EXTENSION_DATA");
                    describable2.setValue(data, offset, offset + length);
                    descriptor.addChild(describable2);
                    offset += length;
                }
            }
        } else {
            // VM Message field
            if (offset < end) {
                // Delete confirmation branch: only bit 7 of this octet is used, to flag a message
                // extension. The other bits are not described, but the octet is still consumed.
                byte value = data[offset];
    			if (Utils.bitIsSet(value, 7)) {
    				hasVmMessagedExtension = true;
    				DataValueDescriptable describable = new DataValueDescriptable("VM_MESSAGE_EXTENSION_INDICATOR");
    				describable.addValueDescription("VM_MESSAGE_EXTENSION_LENGTH parameter is present in this PDU");
    	            descriptor.addChild(describable);
    			}
                offset++;
            }
            
            // VM Message Extension Length
            if (hasVmMessagedExtension && (offset < end)) {
                DataValueDescriptable describable = new DataValueDescriptable("VM_MESSAGE_EXTENSION_LENGTH");
                describable.setValue(data, offset, offset + 1);
                int length = Utils.bytesToInt(describable.value());
                describable.addValueDescription(String.valueOf(length));
                descriptor.addChild(describable);
                offset++;
                
                if ((offset + length - 1) < end) {
                    DataValueDescriptable describable2 = new DataValueDescriptable("VM_MESSAGE_EXTENSION_DATA");
                    describable2.setValue(data, offset, offset + length);
                    descriptor.addChild(describable2);
                    offset += length;
                }
            }
        }
        
        // Any bytes left after the last step are kept as one unknown child.
        if (offset < end) {
            DataValueDescriptable describable = new DataValueDescriptable();
            describable.setUnknown(data, offset, end);
            descriptor.addChild(describable);
        }
	}

}
