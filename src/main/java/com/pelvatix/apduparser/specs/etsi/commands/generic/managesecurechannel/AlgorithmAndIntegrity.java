/*
 * Parses the one- or two-byte algorithm and integrity value used in secure channel messages. The
 * first byte becomes a child listing the ciphering algorithms whose bits are set, and the second a
 * child listing the integrity mechanisms. The labels of the two children come from the
 * constructor, so each message type can name them its own way. Only bits 0, 1, 2 and 7 are
 * interpreted; several can be set at once, each adding its own line, and bytes past the second are
 * ignored.
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic.managesecurechannel;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class AlgorithmAndIntegrity implements IDataParsable {
    String desc1;
    
    String desc2;
    
    public AlgorithmAndIntegrity(String desc1, String desc2) {
        this.desc1 = desc1;
        this.desc2 = desc2;
    }
    
    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        // The root label is set even when the range is empty, leaving it with no children.
        root.setDescription("Algorithm and integrity");
        int len = end - start;
        if (len > 0) {
            // Ciphering algorithm
            DataValueDescriptable cuca = new DataValueDescriptable(desc1);
            cuca.setValue(data, start, start + 1);
            byte value = cuca.value()[0];
            if (Utils.bitIsSet(value, 0)) {
                cuca.addValueDescription("3DES - outer CBC using 2 keys");
            }
            if (Utils.bitIsSet(value, 1)) {
                cuca.addValueDescription("3DES - outer CBC using 3 keys");
            }
            if (Utils.bitIsSet(value, 2)) {
                cuca.addValueDescription("128-bit AES in CBC mode");
            }
            if (Utils.bitIsSet(value, 7)) {
                cuca.addValueDescription("Proprietary algorithm (known to both parties)");
            }
            root.addChild(cuca);
        }
        
        // The integrity byte is read only when at least two bytes are present.
        if (len > 1) {
            // Integrity mechanism
            DataValueDescriptable cuim = new DataValueDescriptable(desc2);
            cuim.setValue(data, start + 1, start + 2);
            byte value = cuim.value()[0];
            if (Utils.bitIsSet(value, 0)) {
                cuim.addValueDescription("CRC32");
            }
            if (Utils.bitIsSet(value, 1)) {
                cuim.addValueDescription("ANSI X9.19 MAC without MAC truncation");
            }
            if (Utils.bitIsSet(value, 2)) {
                cuim.addValueDescription("128-bit AES in CMAC mode");
            }
            if (Utils.bitIsSet(value, 7)) {
                cuim.addValueDescription("Proprietary mechanism (known to both parties)");
            }
            root.addChild(cuim);
        }
    }
}
