/*
 * Turns the byte range of an address parameter into bit offsets and passes the whole range to the
 * bit-level Address parser, which adds its fields under the given descriptable.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.parameters;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.primitives.Address;

public class AddressParameters implements IDataParsable {

	//DIGIT_MODE | NUMBER_MODE | NUMBER_TYPE | NUMBER_PLAN | NUMBER_OF_FIELDS | CHARi ...
	
	@Override
	public void parse(byte[] data, int start, int end, DataValueDescriptable dataValueDescriptable) {
		
		// Byte offsets times eight give bit offsets, so start 3 and end 10 become bits 24 to 80.
		int bitsStart = start*8;
		int bitsEnd = end*8;
		
		/*
		 * Address Parsing
		 */
		new Address().parse(data, bitsStart, bitsEnd, dataValueDescriptable);
		
	}
}
