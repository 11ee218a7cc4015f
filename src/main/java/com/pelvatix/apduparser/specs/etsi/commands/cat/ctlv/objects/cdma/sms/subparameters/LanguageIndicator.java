/*
 * Turns the byte range into bit positions and hands the first eight bits to a LanguageItem
 * primitive. Its output is wrapped in an unnamed child of parent.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.primitives.LanguageItem;

public class LanguageIndicator implements IDataParsable {

	@Override
	public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {

		int offset = start * 8;
		int length = end * 8;

		// At least eight bits are needed, and anything after them is ignored.
		if (offset + 7 < length) {
			DataValueDescriptable languageItem = new DataValueDescriptable();
			new LanguageItem().parse(data, offset, offset + 8, languageItem);
			parent.addChild(languageItem);
		}

	}
}
