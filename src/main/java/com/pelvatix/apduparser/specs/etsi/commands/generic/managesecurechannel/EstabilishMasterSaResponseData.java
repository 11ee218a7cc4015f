/*
 * Declares the tagged fields of the master SA establishment response and turns the key agreement
 * mechanism byte into readable names.
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic.managesecurechannel;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class EstabilishMasterSaResponseData {
    @Tag(0x88)
    @Description(value = "Master SA ID",
            detailInfo = "Unique 16 byte Hex number that identifies a specific Master SA")
    Object masterSaId;
    
    @Tag(0x87)
    @Description(value = "Key agreement mechanism")
    Object keyAgreementMechanism;

    /**
     * @param data
     *            Buffer with key agreement methods
     * @return List with descriptions of key agreement methods.
     */
    static List<String> keyAgreementMechanism(byte[] data) {
        List<String> result = new ArrayList<String>();

        // Only the first byte is read; an empty array yields an empty list.
        if (data.length > 0) {
            byte value = data[0];
            if (Utils.bitIsSet(value, 0)) {
                result.add("Strong Pre-shared Keys - GBA");
            }
            if (Utils.bitIsSet(value, 1)) {
                result.add("Strong Pre-shared Keys - Proprietary Pre-agreed keys");
            }
            if (Utils.bitIsSet(value, 2)) {
                result.add("Weak Pre-shared Keys - Proprietary Pre-agreed keys");
            }
            // Certificate exchange needs the 0x08 bit set and the 0x80 bit clear: 0x08 and 0x0F
            // add it, 0x88 does not.
            if ((value & 0x88) == 0x08) {
                result.add("Certificate exchange");
            }
            // Several entries can be listed for one byte, one per matching bit.
            if (Utils.bitIsSet(value, 7)) {
                result.add("Pre-shared key exists");
            }
        }

        return result;
    }
}
