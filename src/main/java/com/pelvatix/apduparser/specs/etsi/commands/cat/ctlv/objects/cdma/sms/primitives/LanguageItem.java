/*
 * Reads the bit range as an integer, stores it on the parent as a one-byte value, and adds the
 * language name for codes 0 to 7 or "Reserved" for any other code.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.primitives;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class LanguageItem implements IDataParsable {
	@Override
	public void parse(byte[] buffer, int bitStart, int bitEnd, DataValueDescriptable parent) {
		parent.setDescription("LANGUAGE", "Language used for message text");
		
		// The whole range is read, but the byte cast keeps only the low 8 bits.
		int valueInt = Utils.bitsToInt(buffer, bitStart, bitEnd);
		parent.setValue((byte)valueInt);
		
		// The switch tests the stored signed byte, so values from 128 upward are negative here and
		// fall to "Reserved".
		switch (parent.value()[0]) {
		case 0:
			parent.addValueDescription("Unknown or unspecified");
			break;
		case 1:
			parent.addValueDescription("English");
			break;
		case 2:
			parent.addValueDescription("French");
			break;
		case 3:
			parent.addValueDescription("Spanish");
			break;
		case 4:
			parent.addValueDescription("Japanese");
			break;
		case 5:
			parent.addValueDescription("Korean");
			break;
		case 6:
			parent.addValueDescription("Chinese");
			break;
		case 7:
			parent.addValueDescription("Hebrew");
			break;
		default:
			parent.addValueDescription("Reserved");
			break;
		}
	}
}
