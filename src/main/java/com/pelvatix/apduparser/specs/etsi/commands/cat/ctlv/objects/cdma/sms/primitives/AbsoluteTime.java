/*
 * Decodes a byte range as up to six one-byte BCD fields in order (year, month, day, hour, minute,
 * second), adding each as a child of the parent with a readable value. A field is read only while
 * bytes remain, so a short range yields only the leading fields. Any bytes after the sixth go into
 * one unknown child. The constructor's label is prefixed to every field's long description.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.primitives;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.BcdDecoder;
import com.pelvatix.apduparser.utils.Utils;

public class AbsoluteTime implements IDataParsable {
	/**
	 * Label placed before each field's long description, so a type of "X" gives "X month", "X day
	 * of month" and so on.
	 */
	private String mType;

	public AbsoluteTime(String type) {
		mType = type;
	}

	@Override
	public void parse(byte[] buffer, int start, int end, DataValueDescriptable parent) {

		// Each block takes one byte and moves start on by one; the start < end test stops at a
		// truncated range without reading past end.
		if (start < end) {			
			DataValueDescriptable el = new DataValueDescriptable("YEAR", mType + " year");
			el.setValue(buffer, start, start + 1);
			// The year is 2000 plus the decoded byte, and unlike the other fields it is not
			// zero-padded.
			el.addValueDescription(String.valueOf(2000 + BcdDecoder.decodeToInt(el.value()[0], false)));
			parent.addChild(el);
			start++;
		}

		if (start < end) {
			DataValueDescriptable el = new DataValueDescriptable("MONTH", mType + " month");
			el.setValue(buffer, start, start + 1);
			el.addValueDescription(String.valueOf(formatInt(BcdDecoder.decodeToInt(el.value()[0], false))));
			parent.addChild(el);
			start++;
		}
		
		if (start < end) {
			DataValueDescriptable el = new DataValueDescriptable("DAY", mType + " day of month");
			el.setValue(buffer, start, start + 1);
			el.addValueDescription(String.valueOf(formatInt(BcdDecoder.decodeToInt(el.value()[0], false))));
			parent.addChild(el);
			start++;
		}

		if (start < end) {
			DataValueDescriptable el = new DataValueDescriptable("HOURS", mType + " hour");
			el.setValue(buffer, start, start + 1);
			el.addValueDescription(String.valueOf(formatInt(BcdDecoder.decodeToInt(el.value()[0], false))));
			parent.addChild(el);
			start++;
		}
		
		if (start < end) {
			DataValueDescriptable el = new DataValueDescriptable("MINUTES", mType + " minutes");
			el.setValue(buffer, start, start + 1);
			el.addValueDescription(String.valueOf(formatInt(BcdDecoder.decodeToInt(el.value()[0], false))));
			parent.addChild(el);
			start++;
		}
		
		if (start < end) {
			DataValueDescriptable el = new DataValueDescriptable("SECONDS", mType + " seconds");
			el.setValue(buffer, start, start + 1);
			el.addValueDescription(String.valueOf(formatInt(BcdDecoder.decodeToInt(el.value()[0], false))));
			parent.addChild(el);
			start++;
		}
		
		// Whatever follows the seconds byte is kept as raw unknown data rather than dropped.
		if (start < end) {
			DataValueDescriptable el = new DataValueDescriptable();
			el.setUnknown(buffer, start, end);
			parent.addChild(el);
		}
	}
	
	/**
	 * Pads to two digits with US formatting, so 5 becomes "05" and 12 stays "12".
	 */
	private String formatInt(int value) {
		return Utils.usFormat("%02d", value);
	}
}
