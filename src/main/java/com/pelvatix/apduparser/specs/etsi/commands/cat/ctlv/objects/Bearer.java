package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;

/**
 * ETSI TS 102 223
 * 8.49 Bearer
 * <p/>
 * Each value byte is one bearer, the first being the most preferred.
 */

public class Bearer extends BaseCTlv {

	@Override
	public void parse(byte[] rawData, int valueFrom, int valueTo,
			DataValueDescriptable descriptableData) {
		descriptableData
				.setDescription(
						"Bearer",
						"A list of bearers in order of priority requested");

		int valueLength = valueTo - valueFrom;
		if (valueLength > 0) {
			descriptableData.setValue(rawData, valueFrom, valueTo);
			// The descriptions keep the priority order of the bytes, RFU codes included.
			for (byte bearer : descriptableData.value()) {
				descriptableData.addValueDescription(getBearerName(bearer));
			}
		}
	}

	private String getBearerName(byte bearer) {
		switch (bearer) {
		case 0x00:
			return "SMS";
		case 0x01:
			return "CSD";
		case 0x02:
			return "USSD";
		case 0x03:
			return "GPRS";
		default:
			return "RFU";
		}
	}
}
