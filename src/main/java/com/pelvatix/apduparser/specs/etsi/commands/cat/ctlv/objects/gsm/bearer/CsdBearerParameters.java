/*
 * Labels circuit-switched data bearer parameters when the value is exactly three bytes: data rate,
 * bearer service and connection element, in that order, each a child of root holding one byte and
 * the text from its lookup method. Any other length, zero included, skips the breakdown and stores
 * the whole range as root's raw value. The three lookups are independent of each other and each
 * returns null for a code it does not list.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.bearer;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class CsdBearerParameters implements IDataParsable {
	public void parse(byte[] data, int start, int end,
			DataValueDescriptable root) {
		int valueLen = end - start;
		
		if (valueLen == 3) {
			DataValueDescriptable dataRate = new DataValueDescriptable("Data rate");
			dataRate.setValue(data[start]);
			// value()[0] reads back the byte just set, so the lookup sees data[start]; the next
			// two bytes follow the same pattern.
			dataRate.addValueDescription(getDataRateDescription(dataRate.value()[0]));
			root.addChild(dataRate);
			
			DataValueDescriptable bearerService = new DataValueDescriptable("Bearer service");
			bearerService.setValue(data[start + 1]);
			bearerService.addValueDescription(getBearerServiceDescription(bearerService.value()[0]));
			root.addChild(bearerService);
			
			DataValueDescriptable connectionElement = new DataValueDescriptable("Connection element");
			connectionElement.setValue(data[start + 2]);
			connectionElement.addValueDescription(getConnectionElementDescription(connectionElement.value()[0]));
			root.addChild(connectionElement);
		} else {
			root.setValue(data, start, end);
		}
	}
	
	/**
	 * Maps a data rate code to its speed and modem or protocol text through a chain of equality
	 * checks; codes with no branch, such as 0x08 to 0x0B or 0x0D, return null.
	 */
	private String getDataRateDescription(byte value) {
		// Converting to unsigned lets the 0x82 to 0x86 branches match; as a signed byte 0x82 is
		// -126 and would fall through to null.
		int speedValue = Utils.byteToUnsigned(value);
		
		String description = null;
		
		// Codes 0x00 to 0x11 cover autobauding and the modem rates, with gaps at 0x08 to 0x0B and
		// 0x0D.
		if (speedValue == 0x00) {
			description = "Autobauding (automatic selection of the speed; this setting is possible in case of 3.1 kHz modem and non-transparent service)";
		} else if (speedValue == 0x01) {
			description = "300 bps (V.21)";
		} else if (speedValue == 0x02) {
			description = "1200 bps (V.22)";
		} else if (speedValue == 0x03) {
			description = "1200/75 bps (V.23)";
		} else if (speedValue == 0x04) {
			description = "2400 bps (V.22bis)";
		} else if (speedValue == 0x05) {
			description = "2400 bps (V.26ter)";
		} else if (speedValue == 0x06) {
			description = "4800 bps (V.32)";
		} else if (speedValue == 0x07) {
			description = "9600 bps (V.32)";
		} else if (speedValue == 0x0C) {
			description = "9600 bps (V.34)";
		} else if (speedValue == 0x0E) {
			description = "14400 bps (V.34)";
		} else if (speedValue == 0x0F) {
			description = "19200 bps (V.34)";
		} else if (speedValue == 0x10) {
			description = "28800 bps (V.34)";
		} else if (speedValue == 0x11) {
			description = "33600 bps (V.34)";
		} else if (speedValue == 0x22) {
			description = "1200 bps (V.120)";
		} else if (speedValue == 0x24) {
			description = "2400 bps (V.120)";
		} else if (speedValue == 0x26) {
			description = "4800 bps (V.120)";
		} else if (speedValue == 0x27) {
			description = "9600 bps (V.120)";
		} else if (speedValue == 0x2B) {
			description = "14400 bps (V.120)";
		} else if (speedValue == 0x2F) {
			description = "19200 bps (V.120)";
		} else if (speedValue == 0x30) {
			description = "28800 bps (V.120)";
		} else if (speedValue == 0x31) {
			description = "38400 bps (V.120)";
		} else if (speedValue == 0x32) {
			description = "48000 bps (V.120)";
		} else if (speedValue == 0x33) {
			description = "56000 bps (V.120)";
		} else if (speedValue == 0x41) {
			description = "300 bps (V.110)";
		} else if (speedValue == 0x42) {
			description = "1200 bps (V.110)";
		} else if (speedValue == 0x44) {
			description = "2400 bps (V.110 or X.31 flag stuffing)";
		} else if (speedValue == 0x46) {
			description = "4800 bps (V.110 or X.31 flag stuffing)";
		} else if (speedValue == 0x47) {
			description = "9600 bps (V.110 or X.31 flag stuffing)";
		} else if (speedValue == 0x4B) {
			description = "14400 bps (V.110 or X.31 flag stuffing)";
		} else if (speedValue == 0x4F) {
			description = "19200 bps (V.110 or X.31 flag stuffing)";
		} else if (speedValue == 0x50) {
			description = "28800 bps (V.110 or X.31 flag stuffing)";
		} else if (speedValue == 0x51) {
			description = "38400 bps (V.110 or X.31 flag stuffing)";
		} else if (speedValue == 0x52) {
			description = "48000 bps (V.110 or X.31 flag stuffing)";
		} else if (speedValue == 0x53) {
			description = "56000 bps (V.110 or X.31 flag stuffing; this setting can be used " +
					"in conjunction with asynchronous non-transparent UDI or RDI service in order to get FTM)";
		} else if (speedValue == 0x54) {
			description = "64000 bps (X.31 flag stuffing; this setting can be used in conjunction " +
					"with asynchronous non-transparent UDI service in order to get FTM)";
		} else if (speedValue == 0x73) {
			description = "56000 bps (bit transparent)";
		} else if (speedValue == 0x74) {
			description = "64000 bps (bit transparent)";
		} else if (speedValue == 0x78) {
			description = "32000 bps (PIAFS32k)";
		} else if (speedValue == 0x79) {
			description = "64000 bps (PIAFS64k)";
		} else if (speedValue == 0x82) {
			description = "28800 bps (multimedia)";
		} else if (speedValue == 0x83) {
			description = "32000 bps (multimedia)";
		} else if (speedValue == 0x84) {
			description = "33600 bps (multimedia)";
		} else if (speedValue == 0x85) {
			description = "56000 bps (multimedia)";
		} else if (speedValue == 0x86) {
			description = "64000 bps (multimedia)";
		}
		
		// Returns null when no branch matched; the caller passes it to addValueDescription without
		// a check.
		return description;
	}
	
	/**
	 * Maps the bearer service byte: 0x00 to 0x03 are the UDI-based services and 0x04 to 0x07 the
	 * matching RDI ones, so 0x05 gives a synchronous data circuit over RDI; anything above 0x07
	 * returns null.
	 */
	private String getBearerServiceDescription(byte value) {
		int serviceValue = Utils.byteToUnsigned(value);
		
		String description = null;
		
		if (serviceValue == 0x00) {
			description = "Data circuit asynchronous (UDI or 3.1 kHz modem)";
		} else if (serviceValue == 0x01) {
			description = "Data circuit synchronous (UDI or 3.1 kHz modem)";
		} else if (serviceValue == 0x02) {
			description = "PAD access (asynchronous) (UDI)";
		} else if (serviceValue == 0x03) {
			description = "Packet access (synchronous) (UDI)";
		} else if (serviceValue == 0x04) {
			description = "Data circuit asynchronous (RDI)";
		} else if (serviceValue == 0x05) {
			description = "Data circuit synchronous (RDI)";
		} else if (serviceValue == 0x06) {
			description = "PAD Access (asynchronous) (RDI)";
		} else if (serviceValue == 0x07) {
			description = "Packet Access (synchronous) (RDI)";
		}
		
		return description;
	}
	
	/**
	 * Maps the connection element byte to transparent, non-transparent or a preference between
	 * both; only 0x00 to 0x03 are known, so 0x04 returns null.
	 */
	private String getConnectionElementDescription(byte value) {
		int ceValue = Utils.byteToUnsigned(value);
		
		String description = null;
		
		if (ceValue == 0x00) {
			description = "Transparent";
		} else if (ceValue == 0x01) {
			description = "Non-transparent";
		} else if (ceValue == 0x02) {
			description = "Both, transparent preferred";
		} else if (ceValue == 0x03) {
			description = "Both, non-transparent preferred";
		}
		
		return description;
	}
}
