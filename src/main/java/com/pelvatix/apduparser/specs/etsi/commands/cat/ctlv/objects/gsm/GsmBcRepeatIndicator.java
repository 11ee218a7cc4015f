/*
 * Splits the first byte of a bearer capability repeat indicator into a three-bit IEI and a
 * four-bit repeat indication, adds each as a child of root, and stores any later bytes as root's
 * raw value; an empty value adds nothing.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

public class GsmBcRepeatIndicator implements IDataParsable {
	public void parse(byte[] data, int start, int end,
			DataValueDescriptable root) {
		int valueLen = end - start;

		if (valueLen > 0) {
			DataValueDescriptable iei = new DataValueDescriptable("IEI");
			// Masking with 0x07 drops the top bit of the nibble and the sign bits from widening
			// the byte, so 0xD1 gives an IEI of 5.
			int ieiValue = (data[start] >>> 4) & 0x07;
			iei.setValue((byte) ieiValue);
			iei.addValueDescription(String.valueOf(ieiValue));
			root.addChild(iei);

			DataValueDescriptable repeatIndication = new DataValueDescriptable(
					"Repeat indication");
			int repeatIndicationValue = data[start] & 0x0f;
			repeatIndication.setValue((byte) repeatIndicationValue);
			
			// Codes 0 and 5 to 15 get no description but the child is still added; 0xD1 gives 1,
			// the circular case.
			if (repeatIndicationValue == 0x01) {
				repeatIndication
						.addValueDescription("Circular for successive selection \"mode 1 alternate mode 2\"");
			} else if (repeatIndicationValue == 0x02) {
				repeatIndication
						.addValueDescription("Support of fallback - mode 1 preferred, mode 2 selected if setup of mode 1 fails");
			} else if (repeatIndicationValue == 0x03) {
				repeatIndication
						.addValueDescription("Sequential for successive selection \"mode 1 and then mode 2\"");
			} else if (repeatIndicationValue == 0x04) {
				repeatIndication
						.addValueDescription("Service change and fallback - mode 1 alternate mode 2, mode 1 preferred");
			}
			
			root.addChild(repeatIndication);
		}

		// Only bytes after the first go to root, so a one-byte value leaves root's value untouched
		// here.
		if (valueLen > 1) {
			root.setValue(data, start + 1, end);
		}
	}
}
