/*
 * Describes an elliptic curve public key as the point Q under tag 0xB0 and a key parameter
 * reference under tag 0xF0, with the reference byte turned into a curve name.
 */
package com.pelvatix.apduparser.specs.sgp02.objects;

import com.pelvatix.apduparser.annotations.Constructed;
import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;

public class PublicKey {
    @Tag(0xB0) @Constructed(false) @Description("Public key Q") Object publicKeyQ;
    @Tag(0xF0) @Constructed(false) @Description("Key parameter reference") Object keyParameterReference;

    /**
     * Only the first value byte is read, so 0x03 gives brainpoolP256r1; empty data or any byte not
     * listed gives null.
     */
    static String keyParameterReference(final byte[] data) {
        if (data.length > 0) {
            final byte value = data[0];
            switch (value) {
                case 0x00: return "NIST P-256";
                case 0x03: return "brainpoolP256r1";
                case 0x40: return "FRP256V1";
            }
        }
        return null;
    }
}
