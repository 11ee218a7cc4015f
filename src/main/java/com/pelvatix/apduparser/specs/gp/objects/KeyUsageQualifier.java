/*
 * Describes a key usage qualifier. The first byte is mapped to a usage name such as C-MAC. That
 * same byte is then split into per-bit parameter descriptions, and the second byte adds one more
 * if present. The name goes on parent as a value description. The bit list goes on a "Parameters"
 * child.
 */
package com.pelvatix.apduparser.specs.gp.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class KeyUsageQualifier implements IDataParsable {
    @Override
    public void parse(byte[] bytes, int start, int end, DataValueDescriptable parent) {
        parent.setDescription("Key Usage Qualifier");
        int keyLen = end - start;

        if (keyLen > 0) {
            // The value must be set first, because both lookups below read parent.value() rather
            // than bytes.
            parent.setValue(bytes, start, end);

            // Only the first byte selects the name; a second byte has no effect on it.
            String keyQualifier = getKeyQualifier(Utils.byteToUnsigned(parent.value()[0]));
            parent.addValueDescription(keyQualifier);

            // The child receives the whole list at once through setValueDescription. An empty list
            // is possible when no checked bit is set.
            DataValueDescriptable child = new DataValueDescriptable("Parameters");
            child.setValueDescription(getKeyUsageQualifierParameters(parent.value()));
            parent.addChild(child);
        }
    }

    /*
     * Name of the key usage for the first key usage qualifier byte, or null if unknown
     */
    protected String getKeyQualifier(int value) {
        String keyQualifier = null;

        // Exact matches only, for example 0x14 gives "C-MAC" and 0x34 gives "C-MAC + R-MAC". Any
        // value not listed leaves the null default.
        if (value == 0x14) { keyQualifier = "C-MAC"; }
        else if (value == 0x24) { keyQualifier = "R-MAC"; }
        else if (value == 0x34) { keyQualifier = "C-MAC + R-MAC"; }
        else if (value == 0x18) { keyQualifier = "C-ENC"; }
        else if (value == 0x28) { keyQualifier = "R-ENC"; }
        else if (value == 0x38) { keyQualifier = "C-ENC + R-ENC"; }
        else if (value == 0x48) { keyQualifier = "C-DEK"; }
        else if (value == 0x88) { keyQualifier = "R-DEK"; }
        else if (value == 0xC8) { keyQualifier = "C-DEK + R-DEK"; }
        else if (value == 0x82) { keyQualifier = "PK_SD_AUT"; }
        else if (value == 0x42) { keyQualifier = "SK_SD_AUT"; }
        else if (value == 0x81) { keyQualifier = "Token"; }
        else if (value == 0x44) { keyQualifier = "Receipt"; }
        else if (value == 0x84) { keyQualifier = "DAP"; }
        else if (value == 0x83) { keyQualifier = "PK_SD_AUT + Token"; }
        else if (value == 0x43) { keyQualifier = "SK_SD_AUT + Receipt"; }
        else if (value == 0x86) { keyQualifier = "PK_SD_AUT + DAP"; }
        else if (value == 0x87) { keyQualifier = "PK_SD_AUT + Token + DAP"; }

        return keyQualifier;
    }

    /**
     * Key Usage Qualifier Parameter Byte 1 and Byte 2
     *
     * @param value Array of bytes
     * @return List of descriptions associated to the value
     */
    private List<String> getKeyUsageQualifierParameters(byte[] value) {
        List<String> valueDescription = new ArrayList<>();

        // Each of the eight bit indexes 7 down to 0 of the first byte is tested on its own.
        // Several descriptions can be added for one byte, in that fixed order.
        byte firstByte = value[0];
        if(Utils.bitIsSet(firstByte, 7)) {
            valueDescription.add("Verification (DST, CCT, CAT), Encipherment (CT)");
        }
        if(Utils.bitIsSet(firstByte, 6)) {
            valueDescription.add("Computation (DST, CCT, CAT), Decipherment (CT)");
        }
        if(Utils.bitIsSet(firstByte, 5)) {
            valueDescription.add("Secure messaging in response data fields (CT, CCT)");
        }
        if(Utils.bitIsSet(firstByte, 4)) {
            valueDescription.add("Secure messaging in command data fields (CT, CCT)");
        }
        if(Utils.bitIsSet(firstByte, 3)) {
            valueDescription.add("Confidentiality (CT)");
        }
        if(Utils.bitIsSet(firstByte, 2)) {
            valueDescription.add("Cryptographic Checksum (CCT)");
        }
        if(Utils.bitIsSet(firstByte, 1)) {
            valueDescription.add("Digital Signature (DST)");
        }
        if(Utils.bitIsSet(firstByte, 0)) {
            valueDescription.add("Cryptographic Authorization (CAT)");
        }

        // A one-byte qualifier skips this. In the second byte only bit index 7 is examined, and
        // other bits add nothing.
        if(value.length > 1) {
            byte secondByte = value[1];
            if (Utils.bitIsSet(secondByte, 7)) {
                valueDescription.add("Key Agreement (KAT)");
            }
        }
        return valueDescription;
    }
}
