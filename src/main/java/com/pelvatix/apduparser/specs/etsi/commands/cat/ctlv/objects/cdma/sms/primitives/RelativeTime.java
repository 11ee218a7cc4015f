/*
 * Decodes a one-byte relative validity period into a child with a readable duration or a special
 * meaning, and keeps any further bytes as one unknown child. The byte is split into ranges of
 * 5-minute, 30-minute, day and week steps, and the result is normalised into weeks, days, hours
 * and minutes for display.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.primitives;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class RelativeTime implements IDataParsable {
	private String mDescription;
	private String mDetailInfo;

	public RelativeTime(String description, String detailInfo) {
		mDescription = description;
		mDetailInfo = detailInfo;
	}
	
	/**
	 * Reads only the first byte as the period; the short and long descriptions come from the
	 * constructor.
	 */
	@Override
	public void parse(byte[] buffer, int start, int end, DataValueDescriptable parent) {

		if (start < end) {
			DataValueDescriptable el = new DataValueDescriptable(mDescription, mDetailInfo);
			el.setValue(buffer, start, start + 1);
			el.addValueDescription(getRelativeDescription(el.value()[0]));
			parent.addChild(el);
			start++;
		}
		
		if (start < end) {
			DataValueDescriptable el = new DataValueDescriptable();
			el.setUnknown(buffer, start, end);
			parent.addChild(el);
		}
	}

	/**
	 * Examples: 0 gives 5 minutes, "05mn"; 144 gives 12h plus 30 minutes, "12h 30mn"; 167 gives
	 * 12h plus 720 minutes, which carries up to "1d "; 196 gives 30 days, shown as "4w 2d "; 197
	 * gives "5w ". Values 245 to 248 have special meanings and 249 and above are reserved.
	 */
	private String getRelativeDescription(byte value) {
		int valueInt = Utils.byteToUnsigned(value);
		
		if (valueInt <= 143) {
			return printRelativeTimestamp(0, 0, 0, (valueInt + 1) * 5);
		} else if (valueInt <= 167) {
			return printRelativeTimestamp(0, 0, 12, (valueInt - 143) * 30);
		} else if (valueInt <= 196) {
			return printRelativeTimestamp(0, valueInt - 166, 0, 0);
		} else if (valueInt <= 244) {
			return printRelativeTimestamp(valueInt - 192, 0, 0, 0);
		} else if (valueInt == 245) {
			return "Indefinite";
		}else if (valueInt == 246) {
			return "Immediate";
		} else if (valueInt == 247) {
			return "Valid until mobile becomes inactive / Deliver when mobile next becomes active";
		} else if (valueInt == 248) {
			return "Valid until registration area changes, discard if not registered";
		}
		
		return "Reserved";
	}

	/**
	 * Carries units upward first, then writes zero middle units when a larger and a smaller unit
	 * are both non-zero: 1 week and 5 minutes gives "1w 0d 00h 05mn". A trailing space stays when
	 * the minutes are 0.
	 */
	private String printRelativeTimestamp(int weeks, int days, int hours, int minutes) {
		StringBuilder builder = new StringBuilder();
		if (minutes >= 60) {
			hours += minutes / 60;
			minutes %= 60;
		}

		if (hours >= 24) {
			days += hours / 24;
			hours %= 24;
		}

		if (days >= 7) {
			weeks += days / 7;
			days %= 7;
		}

		if (weeks > 0) {
			builder.append(weeks).append("w ");
		}

		if (days > 0 || (weeks > 0 && (hours > 0 || minutes > 0))) {
			builder.append(days).append("d ");
		}

		if (hours > 0 || (weeks > 0 && minutes > 0) || (days > 0 && minutes > 0) ) {
			builder.append(formatInt(hours)).append("h ");
		}

		if (minutes > 0) {
			builder.append(formatInt(minutes)).append("mn");
		}

		return builder.toString();
	}

	private String formatInt(int value) {
		return Utils.usFormat("%02d", value);
	}
}
