package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;

/**
 * ETSI TS 102 223
 * 8.61 Access technology
 * <p/>
 * Each value byte is one access technology the terminal is currently using.
 */

public class AccessTechnology extends BaseCTlv {

	@Override
	public void parse(byte[] rawData, int valueFrom, int valueTo,
			DataValueDescriptable descriptableData) {
		descriptableData.setDescription("Access technology");

		int valueLength = valueTo - valueFrom;
		if (valueLength > 0) {
			descriptableData.setValue(rawData, valueFrom, valueTo);
			// One description per byte, in byte order, RFU codes included.
			for (byte technology : descriptableData.value()) {
				descriptableData.addValueDescription(getTechnologyName(technology));
			}
		}
	}

	private String getTechnologyName(byte technology) {
		switch (technology) {
		case 0x00:
			return "GSM";
		case 0x01:
			return "TIA/EIA-553";
		case 0x02:
			return "TIA/EIA-136";
		case 0x03:
			return "UTRAN";
		case 0x04:
			return "TETRA";
		case 0x05:
			return "TIA/EIA-95-B";
		case 0x06:
			return "cdma2000 1x";
		case 0x07:
			return "cdma2000 HRPD";
		case 0x08:
			return "E-UTRAN";
		case 0x09:
			return "eHRPD";
		case 0x0A:
			return "NG-RAN";
		default:
			return "RFU";
		}
	}
}
