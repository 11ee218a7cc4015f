/*
 * Decodes a location information value into MCC and MNC from its first three bytes, then raw LAC
 * or TAC, cell ID and extended cell ID of two bytes each. Each field is added only once the value
 * reaches its end offset of 3, 5, 7 or 9 bytes, so a short value yields just the leading fields,
 * in that order.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class GsmLocationInformation implements IDataParsable {
	public void parse(byte[] data, int start, int end,
			DataValueDescriptable root) {
		int valueLen = end - start;
		
		if (valueLen > 2) {
			boolean isLeftHalf = true;
			byte[] mccMncValue = Utils.range(data, start, start + 3);
			
			DataValueDescriptable mcc = new DataValueDescriptable("MCC", "Mobile country code");
			// MCC digits come from byte 0 with its halves in swapped order, then one half of byte
			// 1; the other half of byte 1 is the optional third MNC digit.
			String mccValue = Utils.halfByteToHex(mccMncValue[0], !isLeftHalf) + Utils.halfByteToHex(mccMncValue[0], isLeftHalf)
				+ Utils.halfByteToHex(mccMncValue[1], !isLeftHalf);
			mcc.addValueDescription(mccValue);
			root.addChild(mcc);
			
			DataValueDescriptable mnc = new DataValueDescriptable("MNC", "Mobile network code");
			String mncValue = Utils.halfByteToHex(mccMncValue[2], !isLeftHalf) + Utils.halfByteToHex(mccMncValue[2], isLeftHalf);
			// a filler nibble 'F' marks a two-digit MNC
			String thirdDigit = Utils.halfByteToHex(mccMncValue[1], isLeftHalf);
			// An F there keeps the MNC at two digits; any other digit is appended after the two
			// taken from byte 2.
			if (!thirdDigit.equals("F")) {
				mncValue += thirdDigit;
			}
			mnc.addValueDescription(mncValue);
			root.addChild(mnc);
		}
		
		if (valueLen > 4) {
			DataValueDescriptable tacLac = new DataValueDescriptable("LAC / TAC", "Location area code / Tracking Area Code");
			tacLac.setValue(data, start + 3, start + 5);
			root.addChild(tacLac);
		}
		
		if (valueLen > 6) {
			DataValueDescriptable cellId = new DataValueDescriptable("Cell ID", "Cell identity value");
			cellId.setValue(data, start + 5, start + 7);
			root.addChild(cellId);
		}
		
		if (valueLen > 8) {
			DataValueDescriptable extCellId = new DataValueDescriptable("Extended Cell ID", "Extended Cell identity value");
			extCellId.setValue(data, start + 7, start + 9);
			
			// A decimal value is added only when the top four bits of the first byte are zero;
			// otherwise the child shows the raw bytes alone.
			if ((extCellId.value()[0] & 0xF0) == 0) {
				int extCellIdValue = Utils.bytesToInt(4, extCellId.value());
				extCellId.addValueDescription(String.valueOf(extCellIdValue));
			}
			root.addChild(extCellId);
		}
	}
}
