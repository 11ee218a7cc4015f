/*
 * Reads the bit range as a priority code, stores it as a one-byte value on the parent and
 * describes codes 0 to 3; any other code leaves the value without a description.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.primitives;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class PriorityItem implements IDataParsable {
	@Override
	public void parse(byte[] buffer, int bitStart, int bitEnd, DataValueDescriptable parent) {
		parent.setDescription("PRIORITY", "Level of priority");
		
		int valueInt = Utils.bitsToInt(buffer, bitStart, bitEnd);
		parent.setValue((byte)valueInt);
		
		switch (valueInt) {
		case 0:
			parent.addValueDescription("Normal");
			break;
		case 1:
			parent.addValueDescription("Interactive");
			break;
		case 2:
			parent.addValueDescription("Urgent");
			break;
		case 3:
			parent.addValueDescription("Emergency");
			break;
		}
	}
}
