/*
 * Decodes a cause codes parameter. The first byte holds a 6-bit reply sequence and a 2-bit error
 * class; a second byte, read only when the class is not zero, holds a cause code that
 * getCauseCodeDescription maps to text. The flag containsErrorClasses carries the class decision
 * from the first step to the second. Bytes left after these become one unknown child, and an empty
 * range adds nothing.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.parameters;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class CauseCodes implements IDataParsable {

	@Override
	public void parse(byte[] data, int start, int end, DataValueDescriptable dataValueDescriptable) {
		
		// Stays false when the range is empty, so a cause code byte is never read without a class
		// byte before it.
		boolean containsErrorClasses = false;
		
		/*
		 * REPLY_SEQ + ERROR_CLASS 
		 */
		if(start < end){
			byte replyCause = data[start];
			
			/*
			 * REPLY_SEQ
			 */
			DataValueDescriptable replySeqDataValueDescriptable = new DataValueDescriptable("REPLY_SEQ", "Reply sequence number");
			// Same layout as the reply option: byte 0xA6 shifted right by two and masked with 0x3f
			// gives 41.
			replySeqDataValueDescriptable.addValueDescription(String.valueOf((replyCause >> 2) & 0x3f));
			dataValueDescriptable.addChild(replySeqDataValueDescriptable);
			
			/*
			 * ERROR_CLASS
			 */
			DataValueDescriptable errorClassDataValueDescriptable = new DataValueDescriptable("ERROR_CLASS", "Error report class");
			// The low two bits pick the class; 0xA6 ends in binary 10, so class 2, a temporary
			// condition, and a cause code byte follows. The four cases cover every value the mask
			// can give, so a description is always added.
			switch(replyCause & 0x3){
			
			case 0x00:
				errorClassDataValueDescriptable.addValueDescription("No error");
				break;
				
			case 0x01:
				// Any non-zero class, the reserved one included, makes the next byte a cause code.
				containsErrorClasses = true;
				errorClassDataValueDescriptable.addValueDescription("Reserved");
				break;
				
			case 0x02:
				containsErrorClasses = true;
				errorClassDataValueDescriptable.addValueDescription("Caused by a temporary condition");
				break;
				
			case 0x03:
				containsErrorClasses = true;
				errorClassDataValueDescriptable.addValueDescription("Caused by a parmanent condition");
				break;
			}
			dataValueDescriptable.addChild(errorClassDataValueDescriptable);
			
			start++;
			
		}
		
		/*
		 * CAUSE_CODE
		 */
		if(containsErrorClasses && start < end){
			DataValueDescriptable causeCodeDataValueDescriptable = new DataValueDescriptable("CAUSE_CODE", "Error cause identifier");
			// The one-byte value is stored so that value()[0] can be read back for the
			// description.
			causeCodeDataValueDescriptable.setValue(data, start, start + 1);
			causeCodeDataValueDescriptable.addValueDescription(this.getCauseCodeDescription(causeCodeDataValueDescriptable.value()[0]));
			dataValueDescriptable.addChild(causeCodeDataValueDescriptable);
			
			start++;
			
		}
		
		/*
		 * Invalid Data
		 */
		if(start < end){
			
			DataValueDescriptable invalidDataValueDescriptable = new DataValueDescriptable();
			// Covers bytes after the cause code, or the second byte itself when the class was 0.
			invalidDataValueDescriptable.setUnknown(data, start, end);
			dataValueDescriptable.addChild(invalidDataValueDescriptable);
			
		}
		
	}
		
	/**
	 * Maps a cause code to text by testing exact values and then range upper bounds in ascending
	 * order, so a value that matches no exact case takes the text of the first range bound it does
	 * not exceed.
	 */
	private String getCauseCodeDescription(byte causeCode) {
		
		int unsignedCauseCode = Utils.byteToUnsigned(causeCode);
		
		// Comparing the unsigned value keeps bytes 0x80 to 0xFF from matching an early <= test as
		// negative numbers; they fall to the final else. Example: 0x07 passes the checks for 0x00
		// to 0x05 and lands in the 0x1f range, 0x30 lands in the 0x3f range, and 0x6B or above
		// falls through to the end.
		if(unsignedCauseCode == 0x00)
			return "Address vacan";
		else if(unsignedCauseCode == 0x01)
			return "Address translation failure";
		else if(unsignedCauseCode == 0x02)
			return "Network resource shortage";
		else if(unsignedCauseCode == 0x03)
			return "Network failure";
		else if(unsignedCauseCode == 0x04)
			return "Invalid Teleservice ID";
		else if(unsignedCauseCode == 0x05)
			return "Other network problem";	
		else if(unsignedCauseCode <= 0x1f)
			return "Network problem";	
		else if(unsignedCauseCode == 0x20)
			return "No page response";	
		else if(unsignedCauseCode == 0x21)
			return "Destination busy";	
		else if(unsignedCauseCode == 0x22)
			return "No acknowledgment";	
		else if(unsignedCauseCode == 0x23)
			return "Destination resource shortage";	
		else if(unsignedCauseCode == 0x24)
			return "SMS delivery postponed";	
		else if(unsignedCauseCode == 0x25)
			return "Destination out of service";	
		else if(unsignedCauseCode == 0x26)
			return "Destination no longer at this address";	
		else if(unsignedCauseCode == 0x27)
			return "Other terminal problem";	
		else if(unsignedCauseCode <= 0x2f)
			return "Terminal problem";
		else if(unsignedCauseCode <= 0x3f)
			return "SMS delivery postponed";
		else if(unsignedCauseCode == 0x40)
			return "Radio interface resource shortage";
		else if(unsignedCauseCode == 0x41)
			return "Radio interface incompatibilit";
		else if(unsignedCauseCode == 0x42)
			return "Other radio interface problem";
		else if(unsignedCauseCode <= 0x5f)
			return "Radio interface problem";	
		else if(unsignedCauseCode == 0x60)
			return "Encoding problem";	
		else if(unsignedCauseCode == 0x61)
			return "SMS origination denied";	
		else if(unsignedCauseCode == 0x62)
			return "SMS termination denied";	
		else if(unsignedCauseCode == 0x63)
			return "Supplementary service not supported";	
		else if(unsignedCauseCode == 0x64)
			return "SMS not supported";	
		else if(unsignedCauseCode == 0x65)
			return "Reserved";	
		else if(unsignedCauseCode == 0x66)
			return "Missing expected parameter";	
		else if(unsignedCauseCode == 0x67)
			return "Missing mandatory parameter";	
		else if(unsignedCauseCode == 0x68)
			return "Unrecognized parameter value";	
		else if(unsignedCauseCode == 0x69)
			return "Unexpected parameter value";	
		else if(unsignedCauseCode == 0x6A)
			return "User Data size error";	
		else 
			return "Other general problems";	
		
			
	}
	
}
