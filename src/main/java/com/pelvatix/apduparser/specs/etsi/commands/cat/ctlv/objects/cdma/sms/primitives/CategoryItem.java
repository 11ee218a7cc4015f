/*
 * Reads a 16-bit broadcast service category and sets it on the parent as the element's own label
 * and value description. It adds no child and consumes a fixed width, so nothing is returned about
 * the bits used.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.primitives;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class CategoryItem implements IDataParsable {
	/**
	 * Sets the parent's short and long descriptions before adding the readable category text.
	 */
	@Override
	public void parse(byte[] buffer, int bitStart, int bitEnd, DataValueDescriptable parent) {
		parent.setDescription("CATEGORY", "Broadcast Service Category");
		// Always reads exactly 16 bits from bitStart; bitEnd plays no part.
		int valueInt = Utils.bitsToInt(buffer, bitStart, bitStart + 16);
		parent.addValueDescription(getCategoryDescription(valueInt));
	}

	/**
	 * The tests run in order, so each upper bound applies only after every lower range has failed:
	 * 40 is past 32 but at most 63 and gets the operator-specific label.
	 */
	private String getCategoryDescription(int valueInt) {
		if (valueInt == 0) {
			return "Unknown or unspecified";
		} else if (valueInt == 1) {
			return "Emergency Broadcasts";
		} else if (valueInt == 2) {
			return "Administrative";
		} else if (valueInt == 3) {
			return "Maintenance";
		} else if (valueInt == 4) {
			return "General News â€“ Local";
		} else if (valueInt == 5) {
			return "General News â€“ Regional";
		} else if (valueInt == 6) {
			return "General News â€“ National";
		} else if (valueInt == 7) {
			return "General News â€“ International";
		} else if (valueInt == 8) {
			return "Business/Financial News â€“ Local";
		} else if (valueInt == 9) {
			return "Business/Financial News â€“ Regional";
		} else if (valueInt == 10) {
			return "Business/Financial News â€“ National";
		} else if (valueInt == 11) {
			return "Business/Financial News â€“ International";
		} else if (valueInt == 12) {
			return "Sports News â€“ Local";
		} else if (valueInt == 13) {
			return "Sports News â€“ Regional";
		} else if (valueInt == 14) {
			return "Sports News â€“ National";
		} else if (valueInt == 15) {
			return "Sports News â€“ International";
		} else if (valueInt == 16) {
			return "Entertainment News â€“ Local";
		} else if (valueInt == 17) {
			return "Entertainment News â€“ Regional";
		} else if (valueInt == 18) {
			return "Entertainment News â€“ National";
		} else if (valueInt == 19) {
			return "Entertainment News â€“ International";
		} else if (valueInt == 20) {
			return "Local Weather";
		} else if (valueInt == 21) {
			return "Area Traffic Reports";
		} else if (valueInt == 22) {
			return "Local Airport Flight Schedules";
		} else if (valueInt == 23) {
			return "Restaurants";
		} else if (valueInt == 24) {
			return "Lodgings";
		} else if (valueInt == 25) {
			return "Retail Directory";
		} else if (valueInt == 26) {
			return "Advertisements";
		} else if (valueInt == 27) {
			return "Stock Quotes";
		} else if (valueInt == 28) {
			return "Employment Opportunities";
		} else if (valueInt == 29) {
			return "Medical/Health/Hospitals";
		} else if (valueInt == 30) {
			return "Technology News";
		} else if (valueInt == 31) {
			return "Multi-category";
		} else if (valueInt == 32) {
			return "Card Application Toolkit Protocol Teleservice (CATPT)";
		} else if (valueInt <= 63) {
			return "KDDI Corporation";
		} else if (valueInt <= 4095) {
			return "Reserved for standard service categories";
		} else if (valueInt <= 4351) {
			if (valueInt == 4096) {
				return "CMAS Presidential-Level Alert";
			} else if (valueInt == 4097) {
				return "CMAS Extreme Threat to Life and Property";
			} else if (valueInt == 4098) {
				return "CMAS Severe Threat to Life and Property";
			} else if (valueInt == 4099) {
				return "CMAS AMBER (Child Abduction Emergency)";
			} else if (valueInt == 4100) {
				return "CMAS Test Message";
			} else {
				return "CMAS reserved";
			}
		} else if (valueInt <= 32768) {
			return "Reserved for standard service categories";
		} else if (valueInt <= 32831) {
			return "KDDI Corporation";
		} else if (valueInt <= 49152) {
			return "Reserved";
		} else if (valueInt <= 49215) {
			return "KDDI Corporation";
		} else {
			return "Reserved";
		}
	}
}
