/*
 * Lists the message encodings, each with display text and the width in bits of one character.
 * parse maps the codes 0 to 10, in declaration order, to the constants and returns null for any
 * other code, so callers must handle a null result.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.primitives;

public enum MessageEncoding {
	OCTET_UNSPECIFIED("Octet, unspecified", 8),
	EXTENDED_PROTOCOL_MESSAGE("Extended Protocol Message", 7),
	ASCII_7_BIT("7-bit ASCII", 7),
	IA5("IA5", 7),
	UNICODE("UNICODE", 16),
	SHIFT_JIC("Shift-JIS", 8),
	KOREAN("Korean", 8),
	LATIN_HEBREW("Latin/Hebrew", 8),
	LATIN("Latin", 8),
	GSM_7_BIT("GSM 7-bit default alphabet", 7),
	GSM_DCS("GSM Data-Coding-Scheme", 8);
	
	private String mDescription;
	/**
	 * Bits per character, used to size encoded data: 10 characters of UNICODE take 160 bits, while
	 * 7-bit ASCII takes 70.
	 */
	private int mBitsNumber;
	
	private MessageEncoding(String description, int bitsNumber) {
		mDescription = description;
		mBitsNumber = bitsNumber;
	}
	
	/**
	 * A linear mapping from code to constant; negative numbers and numbers above 10 fall through
	 * to null.
	 */
	public static MessageEncoding parse(int value) {
		if (value == 0) {
			return OCTET_UNSPECIFIED;
		} else if (value == 1) {
			return EXTENDED_PROTOCOL_MESSAGE;
		} else if (value == 2) {
			return ASCII_7_BIT;
		} else if (value == 3) {
			return IA5;
		} else if (value == 4) {
			return UNICODE;

		}

		else if (value == 5) {
			return SHIFT_JIC;

		}

		else if (value == 6) {
			return KOREAN;

		}

		else if (value == 7) {
			return LATIN_HEBREW;

		}

		else if (value == 8) {
			return LATIN;

		}

		else if (value == 9) {
			return GSM_7_BIT;
 
		}

		else if (value == 10) {
			return GSM_DCS;
 
		}
 
		// A null result stands for a reserved or unknown code; callers show "Reserved" and assume
		// 8-bit characters.
		return null;
	}
	 
	public String getDescription() {
		return mDescription;
	}
	
	public int getBitsNumber() {
		return mBitsNumber;
	}
}
