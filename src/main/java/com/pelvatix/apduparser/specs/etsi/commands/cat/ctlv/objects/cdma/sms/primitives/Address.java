/*
 * Decodes a bit-packed address, where bitStart and bitEnd are bit positions, not byte indexes. It
 * reads a 1-bit digit mode, a 1-bit number mode unless one was given to the constructor, then the
 * 3-bit type and 4-bit plan only where the modes call for them, an 8-bit digit count, and the
 * digits themselves. Each field becomes a child of the parent, and every read is guarded so a
 * short range stops cleanly. The bit position after the last digit is stored, so a caller runs
 * parse and then getOffset to continue after the address.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.primitives;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class Address implements IDataParsable {
	/**
	 * -1 means the mode is read from the data; 0 is ASCII format and any other value is the data
	 * network format. A parse that reads it stores the result here, so later parses on the same
	 * instance skip that bit.
	 */
	private int mNumberMode;
	/**
	 * Optional prefix for short descriptions; null leaves them bare.
	 */
	private String mPrefixShort;
	/**
	 * Bit position just past the last bit consumed by the most recent parse.
	 */
	private int mOffset;
	
	public Address() {
		this(-1, null);
	}
	
	public Address(String prefixShort) {
		this(-1, prefixShort);
	}
	
	public Address(int numberMode) {
		this(numberMode, null);
	}
	
	public Address(int numberMode, String prefixShort) {
		mNumberMode = numberMode;
		mPrefixShort = prefixShort;
	}
	
	/**
	 * With prefix "P" the suffix "VALUE" becomes "P_VALUE"; with no prefix it stays "VALUE".
	 */
	private String getShortDescription(String suffixShort) {
		return mPrefixShort != null ? mPrefixShort + "_" + suffixShort : suffixShort;
	}
	
	@Override
	public void parse(byte[] buffer, int bitStart, int bitEnd, DataValueDescriptable parent) {
		// Stays 0, so 4-bit DTMF digits are assumed, when no bit is left to read.
		int digitMode = 0;
		if (bitStart < bitEnd) {
			DataValueDescriptable el = new DataValueDescriptable(getShortDescription("DIGIT_MODE"), "Digit mode indicator");			
			digitMode = Utils.bitsToInt(buffer, bitStart, bitStart + 1);
			el.addValueDescription(digitMode == 0 ? "4-bit DTMF" : "8-bit");
			parent.addChild(el);
			bitStart++;
		}
				
		if (mNumberMode < 0 && bitStart < bitEnd) {
			DataValueDescriptable el = new DataValueDescriptable(getShortDescription("NUMBER_MODE"), "Number mode indicator");
			mNumberMode = Utils.bitsToInt(buffer, bitStart, bitStart + 1);
			el.addValueDescription(mNumberMode == 0 ? "ASCII format" : "Data network address format");
			parent.addChild(el);
			bitStart++;
		}
				
		int numberType = 0;
		// The + 2 makes sure all three bits fit: bitStart 10 and bitEnd 13 give 12 < 13, so bits
		// 10 to 12 are read.
		if (digitMode == 1 && bitStart + 2 < bitEnd) {
			DataValueDescriptable el = new DataValueDescriptable(getShortDescription("NUMBER_TYPE"), "Type of number");			
			numberType = Utils.bitsToInt(buffer, bitStart, bitStart + 3);
			// The same 3-bit code has a different meaning table for each number mode.
			if (mNumberMode == 0) {
				if (numberType == 0) {
					el.addValueDescription("Unknown");
				} else if (numberType == 1) {
					el.addValueDescription("International number");
				} else if (numberType == 2) {
					el.addValueDescription("National number");
				} else if (numberType == 3) {
					el.addValueDescription("Network-specific number");
				} else if (numberType == 4) {
					el.addValueDescription("Subscriber number");
				} else if (numberType == 5) {
					el.addValueDescription("Reserved");
				} else if (numberType == 6) {
					el.addValueDescription("Abbreviated number");
				} else if (numberType == 7) {
					el.addValueDescription("Reserved");
				}
			} else {
				if (numberType == 0) {
					el.addValueDescription("Unknown");
				} else if (numberType == 1) {
					el.addValueDescription("Internet Protocol");
				} else if (numberType == 2) {
					el.addValueDescription("Internet Email Address");
				} else {
					el.addValueDescription("Reserved");
				}
			}
			parent.addChild(el);
			bitStart += 3;
		}
		
		// The numbering plan is present only for 8-bit digits in ASCII number mode.
		if (digitMode == 1 && mNumberMode == 0 && bitStart + 3 < bitEnd) {
			DataValueDescriptable el = new DataValueDescriptable(getShortDescription("NUMBER_PLAN"), "Numbering plan");			
			int numberPlan = Utils.bitsToInt(buffer, bitStart, bitStart + 4);
			if (numberPlan == 0) {
				el.addValueDescription("Unknown");
			} else if (numberPlan == 1) {
				el.addValueDescription("ISDN/Telephony numbering plan");
			} else if (numberPlan == 3) {
				el.addValueDescription("Data numbering plan");
			} else if (numberPlan == 4) {
				el.addValueDescription("Telex numbering plan");
			} else if (numberPlan == 9) {
				el.addValueDescription("Private numbering plan");
			} else {
				el.addValueDescription("Reserved");
			}
			parent.addChild(el);
			bitStart += 4;
		}
		
		int numFields = 0;
		// Needs a full 8 bits; otherwise numFields stays 0 and no digit is read.
		if (bitStart + 7 < bitEnd) {
			DataValueDescriptable el = new DataValueDescriptable(getShortDescription("NUM_FIELDS"), "Number of digits in this parameter");	
			numFields = Utils.bitsToInt(buffer, bitStart, bitStart + 8);
			el.addValueDescription(String.valueOf(numFields));
			parent.addChild(el);
			bitStart += 8;
		}
		
		int index = 1;
		// The VALUE child is always added, with an empty description when there are no digits.
		DataValueDescriptable el = new DataValueDescriptable(getShortDescription("VALUE"));
		StringBuilder builder = new StringBuilder();
		// Stops after numFields digits or when bits run out; a last digit cut short by Math.min is
		// read from fewer bits.
		while (bitStart < bitEnd && index <= numFields) {
			String value;
			if (digitMode == 0) {
				int tBitEnd = Math.min(bitStart + 4, bitEnd);
				value = getDtmf(Utils.bitsToInt(buffer, bitStart, tBitEnd));
				bitStart = tBitEnd;
			} else {
				int tBitEnd = Math.min(bitStart + 8, bitEnd);
				byte sym = (byte) Utils.bitsToInt(buffer, bitStart, tBitEnd);
				bitStart = tBitEnd;
				// ASCII mode shows each byte as a character; in data network mode only type 2
				// does, and the other types are shown as hex.
				if (mNumberMode == 0) {
					value = Character.toString((char)sym);
				} else {
					if (numberType == 2) {
						value  = Character.toString((char)sym);
					} else {
						value = Utils.byteToHex(sym);
					}
				}
			}
			builder.append(value);
			index++;
		}
		el.addValueDescription(builder.toString());
		parent.addChild(el);
		// Saved for getOffset so the caller can go on from the first unread bit.
		mOffset = bitStart;
	}
	
	public int getOffset() {
		return mOffset;
	}

	/**
	 * Code 10 stands for digit 0, 11 and 12 are * and #, and 0 or 13 to 15 give "Reserved".
	 */
	private String getDtmf(int value) {
		if (value >= 1 && value <= 9) {
			return String.valueOf(value);
		} else if (value == 10) {
			return "0";
		} else if (value == 11) {
			return "*";
		} else if (value == 12) {
			return "#";
		}
		return "Reserved";
	}
}
