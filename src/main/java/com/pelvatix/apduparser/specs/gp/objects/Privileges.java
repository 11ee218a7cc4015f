/*
 * Turns a privileges value of up to three bytes into value descriptions on parent. Each set bit
 * adds a fixed label, checked byte by byte in order. Some labels in the first byte need bit index
 * 7 (Security Domain) together with other bits. Bytes beyond the third are stored but not
 * described.
 */
package com.pelvatix.apduparser.specs.gp.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

/**
 * Privileges
 */
public class Privileges implements IDataParsable {
    @Override
    public void parse(byte[] bytes, int start, int end, DataValueDescriptable parent) {
        parent.setDescription("Privileges");
        // The value is stored even when the range is empty; the length checks below only gate the
        // descriptions.
        parent.setValue(bytes, start, end);
        int privilegesLength = end-start;

        if (privilegesLength > 0) {
            byte byte1 = parent.value()[0];
            if (Utils.bitIsSet(byte1, 7)) {
                parent.addValueDescription("Security Domain");
            }
            // DAP Verification and Mandated DAP Verification both need bit indexes 7 and 6. Bit 0
            // decides between them, so at most one of the two is added.
            if (Utils.bitIsSet(byte1, 7) && Utils.bitIsSet(byte1, 6) && !Utils.bitIsSet(byte1, 0)) {
                parent.addValueDescription("DAP Verification");
            }
            // Bit index 5 alone adds nothing; Delegated Management also needs the Security Domain
            // bit.
            if (Utils.bitIsSet(byte1, 7) && Utils.bitIsSet(byte1, 5)) {
                parent.addValueDescription("Delegated Management");
            }
            if (Utils.bitIsSet(byte1, 4)) {
                parent.addValueDescription("Card Lock");
            }
            if (Utils.bitIsSet(byte1, 3)) {
                parent.addValueDescription("Card Terminate");
            }
            if (Utils.bitIsSet(byte1, 2)) {
                parent.addValueDescription("Card Reset");
            }
            if (Utils.bitIsSet(byte1, 1)) {
                parent.addValueDescription("CVM Management");
            }
            if (Utils.bitIsSet(byte1, 7) && Utils.bitIsSet(byte1, 6) && Utils.bitIsSet(byte1, 0)) {
                parent.addValueDescription("Mandated DAP Verification");
            }
        }
        // A one-byte value stops here; each later byte is read only when the length reaches it.
        if (privilegesLength > 1) {
            byte byte2 = parent.value()[1];
            if (Utils.bitIsSet(byte2, 7)) {
                parent.addValueDescription("Trusted Path");
            }
            if (Utils.bitIsSet(byte2, 6)) {
                parent.addValueDescription("Authorized Management");
            }
            if (Utils.bitIsSet(byte2, 5)) {
                parent.addValueDescription("Token Management");
            }
            if (Utils.bitIsSet(byte2, 4)) {
                parent.addValueDescription("Global Delete");
            }
            if (Utils.bitIsSet(byte2, 3)) {
                parent.addValueDescription("Global Lock");
            }
            if (Utils.bitIsSet(byte2, 2)) {
                parent.addValueDescription("Global Registry");
            }
            if (Utils.bitIsSet(byte2, 1)) {
                parent.addValueDescription("Final Application");
            }
            if (Utils.bitIsSet(byte2, 0)) {
                parent.addValueDescription("Global Service");
            }
        }
        // In the third byte only bit indexes 7 to 4 are described; the low four bits add nothing.
        if (privilegesLength > 2) {
            byte byte3 = parent.value()[2];
            if (Utils.bitIsSet(byte3, 7)) {
                parent.addValueDescription("Receipt Generation");
            }
            if (Utils.bitIsSet(byte3, 6)) {
                parent.addValueDescription("Ciphered Load File Data Block");
            }
            if (Utils.bitIsSet(byte3, 5)) {
                parent.addValueDescription("Contactless Activation");
            }
            if (Utils.bitIsSet(byte3, 4)) {
                parent.addValueDescription("Contactless Self-Activation");
            }
        }
    }
}
