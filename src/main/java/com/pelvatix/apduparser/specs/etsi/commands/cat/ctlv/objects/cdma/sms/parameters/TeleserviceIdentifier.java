/*
 * Reads a teleservice identifier as a two-byte value, attaches a name from a fixed table of known
 * identifiers, and reports any extra bytes as one unknown child; a range of a single byte becomes
 * wholly unknown.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.parameters;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class TeleserviceIdentifier implements IDataParsable {

	@Override
	public void parse(byte[] data, int start, int end, DataValueDescriptable dataValueDescriptable) {
	
		//Identifier
		if((start + 1) < end){
			/*
			 * IDENTIFIER
			 */
			DataValueDescriptable identifierDataValueDescription = new DataValueDescriptable("IDENTIFIER", "Teleservice identifier");
			// Two bytes are stored only when start + 1 < end, that is, when at least two remain.
			identifierDataValueDescription.setValue(data, start, start + 2);
			// The stored bytes are turned into an int by Utils.bytesToInt and that number is
			// looked up by getDescription.
			identifierDataValueDescription.addValueDescription(this.getDescription(Utils.bytesToInt(identifierDataValueDescription.value())));
			dataValueDescriptable.addChild(identifierDataValueDescription);
			
			start += 2;
		}
		
		//Remainder
		if(start < end){
			
			DataValueDescriptable invalidDataValueDescriptable = new DataValueDescriptable();
			invalidDataValueDescriptable.setUnknown(data, start, end);
			dataValueDescriptable.addChild(invalidDataValueDescriptable);
			
		}
		
	}
	
	private String getDescription(int identifier) {
		
		// Only 0x1000 to 0x1007 have names; any other identifier returns null, which is passed on
		// to addValueDescription as it is.
		if(identifier == 0x1000)
			return "CMT-91 (IS-91 Extended Protocol Enhanced Services)";
		else if(identifier == 0x1001)
			return "CPT-95 (Wireless Paging Teleservice)";
		else if(identifier == 0x1002)
			return "CMT-95 (Wireless Messaging Teleservice)";
		else if(identifier == 0x1003)
			return "VMN-95 (Voice Mail Notification)";
		else if(identifier == 0x1004)
			return "WAP (Wireless Application Protocol)";
		else if(identifier == 0x1005)
			return "WEMT (Wireless Enhanced Messaging Teleservice)";
		else if(identifier == 0x1006)
			return "SCPT (Service Category Programming Teleservice)";
		else if(identifier == 0x1007)
			return "CATPT (Card Application Toolkit Protocol Teleservice)";
		else
			return null;
		
	}
		
}
