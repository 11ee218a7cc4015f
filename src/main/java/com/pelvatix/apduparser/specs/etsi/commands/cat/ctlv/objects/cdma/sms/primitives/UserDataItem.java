/*
 * Decodes bit-packed CDMA user data: a 5-bit message encoding, an 8-bit message type only for the
 * extended protocol and GSM data coding scheme encodings, an 8-bit field count, and then the
 * encoded characters as raw bytes. Each part is added as a child of the parent and read only if
 * enough bits remain. The bit position reached is stored so a caller can use getOffset after
 * parse.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.primitives;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.primitives.SmsDataCodingScheme;
import com.pelvatix.apduparser.utils.Utils;

public class UserDataItem implements IDataParsable {
	/**
	 * Bit position after the last consumed bit, read through getOffset.
	 */
	private int mOffset;
	
	@Override
	public void parse(byte[] buffer, int bitStart, int bitEnd, DataValueDescriptable parent) {
		MessageEncoding messageEncoding = null;
		// bitStart + 4 < bitEnd means all 5 encoding bits lie inside the range.
		if (bitStart + 4 < bitEnd) {
			DataValueDescriptable el = new DataValueDescriptable("MSG_ENCODING", "Message encoding");
			messageEncoding = MessageEncoding.parse(Utils.bitsToInt(buffer, bitStart, bitStart + 5));
			el.addValueDescription(messageEncoding != null ? messageEncoding.getDescription() : "Reserved");
			parent.addChild(el);
			bitStart += 5;
		}
		
		if ((messageEncoding == MessageEncoding.EXTENDED_PROTOCOL_MESSAGE || messageEncoding == MessageEncoding.GSM_DCS)
				&& bitStart + 7 < bitEnd) {
			DataValueDescriptable el = new DataValueDescriptable("MESSAGE_TYPE", "Message type");
			int mesageTypeInt = Utils.bitsToInt(buffer, bitStart, bitStart + 8);
			if (messageEncoding == MessageEncoding.EXTENDED_PROTOCOL_MESSAGE) {
				el.addValueDescription("IS-91 Extended Protocol Message Type");				
			} else if (messageEncoding == MessageEncoding.GSM_DCS) {
				// The type byte is wrapped in a one-byte array and decoded by the GSM data coding
				// scheme parser into the same element.
				new SmsDataCodingScheme().parse(new byte[] { (byte)mesageTypeInt }, 0, 1, el);
			}
			parent.addChild(el);
			bitStart += 8;
		}
		
		int numFields = 0;
		if (bitStart + 7 < bitEnd) {
			DataValueDescriptable el = new DataValueDescriptable("NUM_FIELDS", "Number of fields");
			numFields = Utils.bitsToInt(buffer, bitStart, bitStart + 8);
			el.addValueDescription(String.valueOf(numFields));
			parent.addChild(el);
			bitStart += 8;
		}
		
		if (numFields > 0) {
			// A reserved or unread encoding is treated as 8 bits per field.
			int fieldBitsNumber = messageEncoding != null ? messageEncoding.getBitsNumber() : 8;
			int allBitsNum = fieldBitsNumber * numFields;
			// For 7-bit ASCII with 10 fields, 70 bits must fit: bitStart + 69 has to be below
			// bitEnd.
			if (bitStart + allBitsNum - 1 < bitEnd) {
				DataValueDescriptable dataEl = new DataValueDescriptable("ENCODED_DATA");
				dataEl.setValue(Utils.bitsToByteArray(buffer, bitStart, bitStart + allBitsNum));
				parent.addChild(dataEl);
				bitStart += allBitsNum;
			} else {
				DataValueDescriptable dataEl = new DataValueDescriptable();
				dataEl.setInvalid();
				dataEl.setValue(Utils.bitsToByteArray(buffer, bitStart, bitEnd));
				parent.addChild(dataEl);
				bitStart = bitEnd;
			}
		}
		
		// Bits left after the data are not parsed here; the caller picks them up through
		// getOffset.
		mOffset = bitStart;
	}
	
	public int getOffset() {
		return mOffset;
	}
}
