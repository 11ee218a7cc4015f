/*
 * Decodes a KID octet whose meaning depends on the SPI mode given at construction. In
 * cryptographic checksum mode it uses the same bit layout as the KIc decoder. In redundancy check
 * mode it names the CRC variant and the key version number. Any other mode, including null, stores
 * the raw value and adds no descriptions, so the caller must pass the mode from an already parsed
 * Spi.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.sm.primitives;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class Kid implements IDataParsable {

    /**
     * Fixed for the life of the instance and chooses which branch of parse runs.
     */
    private Spi.Mode mSpiMode;

    public Kid(Spi.Mode spiMode) {
        mSpiMode = spiMode;
    }

    @Override
    public void parse(byte[] data, int offset, int end, DataValueDescriptable root) {
        root.setValue(data, offset, end);
        byte octet = data[offset];

        // Low two bits give the family, bits 2–3 the DES or AES mode, and the high nibble the key
        // indication, exactly as in the KIc layout.
        if (mSpiMode == Spi.Mode.CRYPTOGRAPHIC_CHECKSUM) {
            switch (octet & 0x03) {
                case 0:
                    root.addValueDescription("Algorithm known implicitly by both entities");
                    break;
                case 1:
                    root.addValueDescription("DES");
                    break;
                case 2:
                    root.addValueDescription("AES");
                    break;
                case 3:
                    root.addValueDescription("Proprietary Implementations");
                    break;
            }
            if ((octet & 0x03) == 1) {
                switch (octet >> 2 & 0x03) {
                    case 1:
                        root.addValueDescription("Triple DES in outer-CBC mode using two different keys");
                        break;
                    case 2:
                        root.addValueDescription("Triple DES in outer-CBC mode using three different keys");
                        break;
                }
            } else if ((octet & 0x03) == 2) {
                switch (octet >> 2 & 0x03) {
                    case 0:
                        root.addValueDescription("AES in CBC mode");
                        break;
                }
            }
            root.addValueDescription("Indication of Keys to be used: " + Utils.byteToHex((byte) ((octet >> 4) & 0x0F)));
        } else if (mSpiMode == Spi.Mode.REDUNDANCY_CHECK) {
            switch (octet & 0x03) {
                case 0:
                    root.addValueDescription("Algorithm known implicitly by both entities");
                    break;
                case 1:
                    root.addValueDescription("CRC");
                    break;
                case 3:
                    root.addValueDescription("Proprietary Implementations");
                    break;
            }
            // Bits 2–3 select the CRC width only when the family is 1; e.g. 0x05 gives family 1
            // and (0x05 >> 2) & 0x03 = 1, so CRC 32, while sub-values 2 and 3 add nothing.
            if ((octet & 0x03) == 1) {
                switch (octet >> 2 & 0x03) {
                    case 0:
                        root.addValueDescription("CRC 16");
                        break;
                    case 1:
                        root.addValueDescription("CRC 32");
                        break;
                }
            }
            // The high nibble is masked after the shift for the same sign-extension reason as in
            // the checksum branch, so 0x95 reports 0x09.
            root.addValueDescription("Key Version Number to be used: " + Utils.byteToHex((byte) ((octet >> 4) & 0x0F)));
        }
    }
}
