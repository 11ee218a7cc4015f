/*
 * Parses a service category parameter by handing its first 16 bits to the bit-level CategoryItem
 * parser under a CATEGORY child; a range shorter than two bytes adds nothing, and bytes after the
 * first two are not examined.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.parameters;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.primitives.CategoryItem;

public class ServiceCategory implements IDataParsable {

	@Override
	public void parse(byte[] data, int start, int end, DataValueDescriptable dataValueDescriptable) {
		
		int bitsStart = start*8;
		int bitsEnd = end*8;
		
		/*
		 * CATEGORY
		 */
		if((bitsStart + 15) < bitsEnd){
			// The check bitsStart + 15 < bitsEnd holds when at least 16 bits remain: start 0 and
			// end 2 give 15 < 16.
			DataValueDescriptable categoryDataValueDescription = new DataValueDescriptable("CATEGORY", "Service Category");
			new CategoryItem().parse(data, bitsStart, bitsStart + 16, categoryDataValueDescription);
			dataValueDescriptable.addChild(categoryDataValueDescription);		
		}
		
		
	}

}
