/*
 * Decodes a bit-packed subaddress: a 3-bit type, a 1-bit odd flag and an 8-bit field count,
 * followed by that many character fields joined into one VALUE string. Each header field is read
 * only if enough bits remain, and the values read, 0 when skipped, steer the character loop. Type
 * 0 decodes each field as a character, any other type goes through BcdDecoder, and the odd flag
 * shortens the last field to four bits.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.parameters;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.BcdDecoder;
import com.pelvatix.apduparser.utils.Utils;

public class SubaddressParameters implements IDataParsable {

	//TYPE | ODD | NUM_FIELDS | CHARi ...
	
	@Override
	public void parse(byte[] data, int start, int end, DataValueDescriptable dataValueDescriptable) {
		
		int bitStart = start*8;
		int bitEnd = end*8;
		
		int type = 0;
		int odd = 0;
		int numFields = 0;

		/*
		 * TYPE
		 */
		if((bitStart + 2) < bitEnd){
			DataValueDescriptable typeDataValueDescriptable = new DataValueDescriptable("TYPE", "Subaddress type");
			// Bits are counted from the start of data, so the type is the top three bits of byte
			// start.
			type = Utils.bitsToInt(data, bitStart, bitStart + 3);
			switch(type){
			case 0x00:
				typeDataValueDescriptable.addValueDescription("NSAP");
				break;
			case 0x01:
				typeDataValueDescriptable.addValueDescription("User specified");
				break;
			default:
				typeDataValueDescriptable.addValueDescription("Reserved");
				break;
			}
			dataValueDescriptable.addChild(typeDataValueDescriptable);
			
			bitStart += 3;
		}
		
		/*
		 * ODD
		 */
		if(bitStart < bitEnd){
			DataValueDescriptable oddDataValueDescriptable = new DataValueDescriptable("ODD", "Odd/even indicator");
			odd = Utils.bitsToInt(data, bitStart, bitStart + 1);
			oddDataValueDescriptable.addValueDescription(odd == 1?"Last CHARi field contains information only in the 4 most significant bits":"Last CHARi field contains information in the 8 bits");
			dataValueDescriptable.addChild(oddDataValueDescriptable);
			
			bitStart += 1;
		}
		
		/*
		 * NUM_FIELDS
		 */
		if((bitStart + 7) < bitEnd){
			DataValueDescriptable numFieldsDataValueDescriptable = new DataValueDescriptable("NUM_FIELDS", "Number of CHARi fields in this parameter");
			// The count spans bits 4 to 11 of the range, so the character fields begin at bit 12,
			// halfway through the second byte, and are read by bit offset.
			numFields = Utils.bitsToInt(data, bitStart, bitStart + 8);
			numFieldsDataValueDescriptable.addValueDescription(String.valueOf(numFields));
			dataValueDescriptable.addChild(numFieldsDataValueDescriptable);
			
			bitStart += 8;
		}
		
		/*
		 * CHAR
		 */
		int currentCharNum = 1;
		DataValueDescriptable charDataValueDescription = new DataValueDescriptable("VALUE");
		StringBuilder resultToParseStringBuilder = new StringBuilder();
		// Stops at the declared count or at the end of the range, whichever comes first; with no
		// count read it stays 0 and an empty VALUE is still added.
		while(bitStart < bitEnd && currentCharNum <= numFields){
			
			/*
			 * Calculate current char item bits: 8 bits, or only 4 for the last one when odd
			 */
			int digitsNumber = 2;
			// Example: numFields 3 with odd 1 reads fields of 8, 8 and 4 bits.
			if(odd == 1 && currentCharNum == numFields){
				digitsNumber = 1;
			}
			int currentCharEndBit = bitStart + digitsNumber*4;
			// A field cut off by the end of the range is read with whatever bits remain.
			if(currentCharEndBit>bitEnd){
				currentCharEndBit = bitEnd;
			}
			
			/*
			 * Process Char Item
			 */
			//Parse value according to type
			String parsedValue;
			if(type == 0){
				// Type 0 takes the whole field value as one character code.
				parsedValue = Character.toString((char) (Utils.bitsToInt(data, bitStart, currentCharEndBit)));
			}else{
				// Other types put the field value into one byte and decode digitsNumber BCD digits
				// from it.
				parsedValue = BcdDecoder.decode(new byte[]{(byte) (Utils.bitsToInt(data, bitStart, currentCharEndBit))}, digitsNumber);
			}
			resultToParseStringBuilder.append(parsedValue);
				
			//Loop
			bitStart = currentCharEndBit;
			currentCharNum++;
		}
		// The description is set once after the loop, so VALUE holds every decoded field in order.
		charDataValueDescription.addValueDescription(resultToParseStringBuilder.toString());
		dataValueDescriptable.addChild(charDataValueDescription);
		
	}
		
}
