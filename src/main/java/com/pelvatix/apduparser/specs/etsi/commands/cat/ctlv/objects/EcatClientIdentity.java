/*
 * Reads the one-byte eCAT client identifier and describes it by its number.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.Utils;

/**
 * ETSI TS 102 223
 * 8.89 eCAT client identity
 */

public class EcatClientIdentity extends BaseCTlv {
	@Override
	public void parse(byte[] rawData, int valueFrom, int valueTo,
			DataValueDescriptable descriptableData) {
		descriptableData.setDescription("eCAT client identity",
				"The eCAT client identity shall contain the identifier assigned by the UICC, which is used in the device identities data object in subsequent communication with the eCAT client");

		int valueLength = valueTo - valueFrom;
		if (valueLength > 0) {
			DataValueDescriptable valueObject = new DataValueDescriptable(
					"eCAT client identifier");
			// Only the first value byte is read; any later bytes are not described.
			valueObject.setValue(rawData, valueFrom, valueFrom + 1);
			valueObject
					.addValueDescription(getDescription(valueObject.value()[0]));
			descriptableData.addChild(valueObject);
		}
	}

	/**
	 * Returns the low nibble as text only for 0x31 to 0x3F, compared unsigned; example: 0x35 gives
	 * "5" and 0x3F gives "15". Any other byte gives null.
	 */
	private String getDescription(byte value) {
		int uValue = Utils.byteToUnsigned(value);
		if (uValue >= 0x31 && uValue <= 0x3F) {
			return String.valueOf(uValue & 0x0F);
		}
		return null;
	}
}
