/*
 * Describes a compression control element. The first octet becomes a compression information child
 * with a nested algorithm description, the next two bytes become a compressed data length, and
 * everything after that becomes a compressed data child.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class CompressionControl implements IDataParsable {

    @Override
    public void parse(byte[] data, int offset, int end, DataValueDescriptable descriptor) {
        if (offset < end) {
            DataValueDescriptable compressionInformation = new DataValueDescriptable("Compression information");
        	compressionInformation.setValue(data, offset, offset + 1);
    		descriptor.addChild(compressionInformation);

    		DataValueDescriptable algorithm = new DataValueDescriptable("Compression algorithm");
        	// Only the low four bits name the algorithm: 0 is LZSS and any other value is reported
        	// as reserved, whatever the high bits hold.
        	if ((compressionInformation.value()[0] & 0x0F) == 0) {
    			algorithm.addValueDescription("LZSS Compression");
        	} else {
        		algorithm.addValueDescription("Reserved");
        	}
    		compressionInformation.addChild(algorithm);    			
            offset++;
        }
        if (offset + 1 < end) {
        	int length = 2;
            DataValueDescriptable describable = new DataValueDescriptable("Compressed data length");
            describable.setValue(data, offset, offset + length);
            describable.addValueDescription(String.valueOf(Utils.bytesToInt(describable.value())));
            descriptor.addChild(describable);
            offset += length;
        }
        // The compressed child takes all bytes up to end, not the count given in the length field.
        if (offset < end) {
	       	DataValueDescriptable compressed = new DataValueDescriptable("Compressed");
	       	compressed.setValue(data, offset, end);
	       	descriptor.addChild(compressed);
        }
    }

}
