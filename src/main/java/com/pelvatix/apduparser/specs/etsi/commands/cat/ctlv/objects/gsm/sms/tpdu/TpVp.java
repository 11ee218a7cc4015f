/*
 * Decodes the TP-Validity-Period field into a descriptor, reading its bytes according to the
 * format fixed at construction. The raw bytes are always set as the value. Relative and enhanced
 * forms add a readable duration built through printRelativeTimestamp or formatInt, and the
 * absolute form hands the same byte range to Timestamp.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.primitives.Timestamp;
import com.pelvatix.apduparser.utils.BcdDecoder;
import com.pelvatix.apduparser.utils.Utils;

/**
 * SMS TPDU TP-VP: TP-Validity-Period
 */
public class TpVp implements IDataParsable {
	private TpVpf.Format mFormat;
	
	public TpVp(TpVpf.Format format) {
		mFormat = format;
	}
	
	@Override
	public void parse(byte[] data, int offset, int end, DataValueDescriptable descriptor) {
		descriptor.setDescription("TP-VP", "TP-Validity-Period");
		descriptor.setValue(data, offset, end);
		switch (mFormat) {
		case RELATIVE:
			 descriptor.addValueDescription(getRelativeDescription(data[offset]));
			break;
		case ENHANCED:
			descriptor.addValueDescription(getEnhancedDescription(data, offset));
			break;
		case ABSOLUTE:
			new Timestamp().parse(data, offset, end, descriptor);
			break;
		}
	}
	
	/**
	 * The low three bits of the first octet select how the following octets are read: 1 reuses the
	 * relative coding on the next octet, 2 reads that octet as unsigned seconds, and 3 reads
	 * hours, minutes and seconds through BcdDecoder.
	 */
	private String getEnhancedDescription(byte[] value, int offset) {
		switch (value[offset] & 0x07) {
		case 1:
			return getRelativeDescription(value[offset + 1]);
		case 2:
			int seconds = Utils.byteToUnsigned(value[offset + 1]);
			return formatInt(seconds) + "s";
		case 3:
			int h = BcdDecoder.decodeToInt(value[offset + 1]);
			int min = BcdDecoder.decodeToInt(value[offset + 2]);
			int s = BcdDecoder.decodeToInt(value[offset + 3]);
			return formatInt(h) + "h " + formatInt(min) + "mn " + formatInt(s) + "s";
		case 0:
			return "No Validity Period specified";
		default:
			return "Reserved";
		}
	}
	
	private String getRelativeDescription(byte value) {
		/*
		 Value    Duration
		 0-143    (TP-VP + 1) × 5 minutes (i.e. 5 minutes intervals up to 12 hours)
		 144-167  12 hours + ((TP-VP - 143) × 30 minutes)
		 168-196  (TP-VP - 166) × 1 day
		 197-255  (TP-VP - 192) × 1 week
		*/
		int valueInt = Utils.byteToUnsigned(value);
		// Examples: 0 gives 5 minutes, "05mn"; 144 gives 12h plus 30 minutes, "12h 30mn"; 167
		// gives 12h plus 720 minutes, which carries over into "1d ".
		if (valueInt <= 143) {
			return printRelativeTimestamp(0, 0, 0, (valueInt + 1) * 5);
		} else if (valueInt <= 167) {
			return printRelativeTimestamp(0, 0, 12, (valueInt - 143) * 30);
		} else if (valueInt <= 196) {
			return printRelativeTimestamp(0, (valueInt - 166), 0, 0);
		} else {
			return printRelativeTimestamp(valueInt - 192, 0, 0, 0);
		}
	}
	
	/**
	 * Carries minutes into hours, hours into days and days into weeks. It then prints the nonzero
	 * units plus any zero unit that lies between nonzero ones, so weeks 1 and minutes 30 give "1w
	 * 0d 00h 30mn". All-zero input gives an empty string.
	 */
	private String printRelativeTimestamp(int weeks, int days, int hours, int minutes) {
		StringBuilder builder = new StringBuilder();
		
		// normalize the relative timestamp
		if (minutes >= 60) {
			hours += minutes/60;
			minutes = minutes % 60;
		}
		if (hours >= 24) {
			days += hours/24;
			hours = hours % 24;
		}
		if (days >= 7) {
			weeks += days/7;
			days = days % 7;
		}
		
		if (weeks > 0) {
			builder.append(weeks).append("w ");
		}
		if ((days > 0) || ((weeks > 0) && ((hours > 0) || (minutes > 0)))) {
			builder.append(days).append("d ");
		}
		if ((hours > 0) || ((weeks > 0) && (minutes > 0)) || ((days > 0) && (minutes > 0))) {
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
