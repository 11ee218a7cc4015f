/*
 * Reads bits 4 and 3 of the first octet to decide whether a TP-VP field follows and in which
 * format, adds a matching description, and keeps the result for getFormat.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

/**
 * SMS TPDU TP-VPF: TP-Validity-Period-Format
 */
public class TpVpf implements IDataParsable {
	/**
	 * Null until parse runs, and again after parsing a value of 0, which means no TP-VP is
	 * present.
	 */
	private Format mFormat;
	
	@Override
	public void parse(byte[] data, int offset, int end, DataValueDescriptable descriptor) {
		descriptor.setDescription("TP-VPF", "TP-Validity-Period-Format");
		// For example, first octet 0x11 shifts to 2, which gives the relative format; the mask
		// drops the sign-extended bits of negative bytes.
		byte value = (byte) ((data[offset] >> 3) & 0x03);
		switch (value) {
		case 3:
			descriptor.addValueDescription("TP-VP field present - absolute format");
			mFormat = Format.ABSOLUTE;
			break;
		case 2:
			descriptor.addValueDescription("TP-VP field present - relative format");
			mFormat = Format.RELATIVE;
			break;
		case 1:
			descriptor.addValueDescription("TP-VP field present - enhanced format");
			mFormat = Format.ENHANCED;
			break;
		case 0:
			descriptor.addValueDescription("TP-VP field not present");
			mFormat = null;
			break;
		}
	}

	public Format getFormat() {
		return mFormat;
	}

	public enum Format {
		RELATIVE, ENHANCED, ABSOLUTE
	}
	
}
