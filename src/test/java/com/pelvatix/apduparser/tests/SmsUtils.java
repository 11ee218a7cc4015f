/*
 * Builds hex APDU strings that carry a list of command or response APDUs inside nested tag-length
 * layers. getEnvelopeCapdu and getFetchRapdu share one pipeline in opposite directions. The
 * scripting method wraps the list, then tpUdCommand or tpUdResponse pads it, encrypts it with
 * CryptoUtils.encodeScp80 under Sgp02CredentialManager's Kic and prepends a clear header. smsTpdu
 * then adds a fixed prefix and tag 0B or 8B, and the outer method adds tag D1 or D0. The other
 * getters return fixed strings.
 */
package com.pelvatix.apduparser.tests;

import com.pelvatix.apduparser.specs.sgp02.Sgp02CredentialManager;
import com.pelvatix.apduparser.utils.CryptoUtils;
import com.pelvatix.apduparser.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

class SmsUtils   {
	/**
	 * Block size that the encrypted part is padded up to a multiple of.
	 */
	private static final int KEY_SIZE = 16;
	/**
	 * Bytes counted for the CC field when computing padding.
	 */
	private static final int CC_LENGTH = 8;


	/**
	 * Worked length: if eventPd is 76 bytes, the D1 layer is D1 4C plus 76 bytes, 78 in all, so
	 * the byte after 80C20000 is 4E. If a write throws, the stack trace prints and null is
	 * returned.
	 */
	static String getEnvelopeCapdu(List<String> capdu){
		byte[] aaData = commandScripting(capdu);
		String fetchCapdu=null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bos.write(Utils.hexToBytes("02028381060891916106581011F1"));
			bos.write(smsTpdu(aaData, true));
			byte[] eventPd = bos.toByteArray();
			bos.close();
			
			bos = new ByteArrayOutputStream();
			bos.write(Utils.hexToBytes("D1"));
			bos.write(encodeLength(eventPd.length));
			bos.write(eventPd);
			byte[] envelopData = bos.toByteArray();
			bos.close();
			
			bos = new ByteArrayOutputStream();
			bos.write(Utils.hexToBytes("80C20000"));
			bos.write(envelopData.length);
			bos.write(envelopData);
			fetchCapdu = Utils.bytesToHex(bos.toByteArray());
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fetchCapdu;
	}
	static String getEnvelopeRapdu(){
		return "9100";
	}

	static String getFetchCapdu() {
		return "80120000";
	}
	

	/**
	 * Mirrors getEnvelopeCapdu for the response side: the fixed prefix and the tag 8B TPDU go
	 * under tag D0. 9000 is appended after the whole D0 structure, not inside it.
	 */
	static String getFetchRapdu(List<String> rapdu){
		byte[] aaData = responseScripting(rapdu);
		String fetchRapdu=null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bos.write(Utils.hexToBytes("810301130082028183860891916106581011F1"));
			bos.write(smsTpdu(aaData, false));
			byte[] eventPd = bos.toByteArray();
			bos.close();
			
			
			bos = new ByteArrayOutputStream();
			bos.write(Utils.hexToBytes("D0"));
			bos.write(encodeLength(eventPd.length));
			bos.write(eventPd);
			bos.write(Utils.hexToBytes("9000"));
			fetchRapdu = Utils.bytesToHex(bos.toByteArray());
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return fetchRapdu;
	}
	
	static String getTerminalResponseCapdu() {
		return "801400000C810301130002028281030100";
	}

	static String getTerminalResponceRapdu() {
		return "9000";
	}
	
	
	/**
	 * Wraps each APDU as 22, length, bytes, and wraps the concatenation as AA, length, body. For
	 * the single APDU 80F20000 this gives AA 06 22 04 80 F2 00 00. Returns null after printing the
	 * trace if a write throws.
	 */
	private static byte[] commandScripting(List<String> capdu) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			for(String apdu:capdu){
        		bos.write(Utils.hexToBytes("22"));
				bos.write(encodeLength(Utils.hexToBytes(apdu).length));
				bos.write(Utils.hexToBytes(apdu));
			}
	    	byte[] aa22 = bos.toByteArray();
	    	bos.close();
			bos = new ByteArrayOutputStream();
			bos.write(Utils.hexToBytes("AA"));
			bos.write(encodeLength(aa22.length));
			bos.write(aa22);
			byte[] aaData = bos.toByteArray();
			bos.close();
			return aaData;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes 80 01 and then the list size as one byte before the items. Each item is tagged 23,
	 * and all of them sit under tag AB. The single response 9000 gives AB 07 80 01 01 23 02 90 00.
	 */
	private static byte[] responseScripting(List<String> capdu) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bos.write(Utils.hexToBytes("8001"));
			bos.write(capdu.size());
			for(String apdu:capdu){
				bos.write(Utils.hexToBytes("23"));
				bos.write(encodeLength(Utils.hexToBytes(apdu).length));
				bos.write(Utils.hexToBytes(apdu));
			}
			byte[] tag8023 = bos.toByteArray();
			bos.close();
			bos = new ByteArrayOutputStream();
			bos.write(Utils.hexToBytes("AB"));
			bos.write(encodeLength(tag8023.length));
			bos.write(tag8023);
			byte[] aaData = bos.toByteArray();
			bos.close();
			return aaData;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * fromSMSC picks both the fixed prefix and which user-data builder runs. The user data length
	 * goes in one raw byte right before it, and the whole is wrapped in tag 0B for commands or 8B
	 * for responses.
	 */
	private static byte[] smsTpdu(byte[] aaData, boolean fromSMSC) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bos.write(fromSMSC ? Utils.hexToBytes("E40A8109585501007F16710142109262E1") : Utils.hexToBytes("41000A81095855010000F6"));
			byte[] userData = fromSMSC ? tpUdCommand(aaData) : tpUdResponse(aaData);
			bos.write(userData.length);
			bos.write(userData);
			byte[] tag0b = bos.toByteArray();
			bos.close();
			bos = new ByteArrayOutputStream();
			bos.write(Utils.hexToBytes(fromSMSC ? "0B" : "8B"));
			bos.write(encodeLength(tag0b.length));
			bos.write(tag0b);
			byte[] smsTpdu = bos.toByteArray();
			bos.close();
			return smsTpdu;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] tpUdCommand(byte[] aaData) {
		try {
			byte[] CPI = Utils.hexToBytes("027000");
			byte[] CPL = new byte[2]; // will be set lower
			byte CNTR[] = Utils.hexToBytes("767AC9A680");
			// CHL of 21 equals the header bytes that follow it: SPI 2, KIC 1, KID 1, TAR 3, CNTR
			// 5, padding counter 1 and CC 8.
			byte[] CHL = new byte[]  {21};
			byte SPI[] = new byte[] { 22, 57 };
			byte KIC[] = new byte[] { 18 };
			byte[] KID = new byte[] { 18 };
			byte[] TAR = new byte[] { 0, 0, 1 };
			// Worked padding: a 20-byte aaData gives 5 + 1 + 8 + 20 = 34, rounded up by 14 to 48.
			// CPL is then 1 + 21 + 20 + 14 = 56, written big-endian as 00 38.
			int padLength = CNTR.length + 1 + CC_LENGTH + aaData.length;
			padLength = calculatePadding(padLength, KEY_SIZE);
			byte[] pcntr = new byte[] { (byte) padLength };
			byte[] pad = new byte[padLength]; // will holds zeros
			int len = CHL.length + CHL[0] + aaData.length + pad.length;
			CPL[0] = (byte) (len >> 8);
			CPL[1] = (byte) (len);
			byte[] CC = Utils.hexToBytes("B4B3FFD04F78F8C5");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bos.write(CNTR);
			bos.write(pcntr);
			bos.write(CC);
			bos.write(aaData);
			bos.write(pad);
			byte[] uData = bos.toByteArray();
			bos.close();
			// encrypt applicable scripting body

			uData = CryptoUtils.encodeScp80(uData, Sgp02CredentialManager.getInstance().getKic());
			byte[] c = uData;

			bos = new ByteArrayOutputStream();
			bos.write(CPI);
			bos.write(CPL);
			bos.write(CHL);
			bos.write(SPI);
			bos.write(KIC);
			bos.write(KID);
			bos.write(TAR);
			bos.write(c);
			byte[] userData = bos.toByteArray();
			bos.close();
			return userData;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] tpUdResponse(byte[] aaData) {
		try {
			byte[] RPI = Utils.hexToBytes("027100");
			byte[] RPL = new byte[2]; // will be set lower
			byte CNTR[] = Utils.hexToBytes("767AC9A680");
			// RHL 0x12 (18) counts TAR 3, CNTR 5, padding counter 1, SC 1 and CC 8.
			byte RHL[] = new byte[]  {0x12};
			byte TAR[] = new byte[] { 0, 0, 1 };
			byte SC[] = new byte[] { 0 };
			// SC adds one byte to the padded count compared with tpUdCommand.
			int padLength = CNTR.length + 1 + SC.length + CC_LENGTH + aaData.length;
			padLength = calculatePadding(padLength, KEY_SIZE);
			byte[] pcntr = new byte[] { (byte) padLength };
			byte[] pad = new byte[padLength]; // will holds zeros
			int len = RHL.length + RHL[0] + aaData.length + pad.length;
			RPL[0] = (byte) (len >> 8);
			RPL[1] = (byte) (len);
			byte[] CC = Utils.hexToBytes("B4B3FFD04F78F8C5");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bos.write(CNTR);
			bos.write(pcntr);
			bos.write(SC);
			bos.write(CC);
			bos.write(aaData);
			bos.write(pad);
			byte[] uData = bos.toByteArray();
			bos.close();
			// encrypt applicable scripting body
			uData = CryptoUtils.encodeScp80(uData, Sgp02CredentialManager.getInstance().getKic());
			byte[] c = uData;
			bos = new ByteArrayOutputStream();
			bos.write(RPI);
			bos.write(RPL);
			bos.write(RHL);
			bos.write(TAR);
			bos.write(c);
			byte[] userData = bos.toByteArray();
			bos.close();
			return userData;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Returns how many bytes raise padLength to the next multiple of keySize, or 0 when it already
	 * is one. With keySize 16, 34 gives 14 and 48 gives 0.
	 */
	private static int calculatePadding(int padLength, int keySize) {
		int padding = 0;
		int remainder = padLength % keySize;
		if (remainder > 0) {
			padding = keySize - remainder;
		}
		return padding;
	}

	/**
	 * Writes the low byte of length. Above 0x7F it prefixes 0x81 (0x80 plus one length byte), so
	 * 0x4C stays 4C and 0x90 becomes 81 90.
	 */
	private static byte[] encodeLength(int length) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bos.write(length);
		byte[] tmp = bos.toByteArray();
		try {
			if (length > 0x7F) { // need to encode 0x80 and length byte(s)
				bos = new ByteArrayOutputStream();
				bos.write(0x80 + tmp.length);
				bos.write(tmp);
				tmp = bos.toByteArray();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tmp;
	}
}
