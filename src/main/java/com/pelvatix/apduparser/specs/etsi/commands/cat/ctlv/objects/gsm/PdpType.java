/*
 * Reads a one-byte PDP type and shows it under both an ETSI and an IETF meaning as two children;
 * any other length sets only root's description.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class PdpType implements IDataParsable {
	public void parse(byte[] data, int start, int end,
			DataValueDescriptable root) {
		root.setDescription("PDP type");
		int valueLen = end - start;
		
		if (valueLen == 1) {
			// Compared as unsigned so that 0x8d can match; a raw byte 0x8d widens to -115.
			int pdpType = Utils.byteToUnsigned(data[start]);
			
			DataValueDescriptable forEtsi = new DataValueDescriptable("For ETSI");
			forEtsi.setValue(data[start]);
			
			if (pdpType == 0) {
				forEtsi.addValueDescription("X.121 address");
			} else if (pdpType == 1) {
				forEtsi.addValueDescription("PDP-type PPP");
			} else if (pdpType == 2) {
				forEtsi.addValueDescription("non IP");
			}
			
			root.addChild(forEtsi);
			
			DataValueDescriptable forIetf = new DataValueDescriptable("For IETF");
			forIetf.setValue(data[start]);
			
			// Every code but 0x57 and 0x8d, the ETSI codes 0 to 2 included, reads as IPv4 here,
			// while ETSI codes above 2 get no text.
			if (pdpType == 0x57) {
				forIetf.addValueDescription("IPv6 address");
			} else if (pdpType == 0x8d) {
				forIetf.addValueDescription("IPv4v6 address");
			} else {
				forIetf.addValueDescription("IPv4 address");
			}
			
			root.addChild(forIetf);
		}
	}
}
