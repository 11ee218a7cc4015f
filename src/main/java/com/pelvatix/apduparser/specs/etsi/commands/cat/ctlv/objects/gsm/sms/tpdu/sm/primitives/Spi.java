/*
 * Decodes the two SPI octets. The first octet gives the security mode, the ciphering flag and the
 * counter rule, and the second gives the PoR options. parse records the mode and the ciphering
 * flag in fields. Callers such as the KID decoder read them through the getters, so they must run
 * parse first: before that, getMode returns null and isCiphering returns false.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.sm.primitives;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class Spi implements IDataParsable {

    /**
     * One constant for each value of the low two bits of the first SPI octet, in the same order as
     * those values.
     */
    public enum Mode {
        NONE,
        REDUNDANCY_CHECK,
        CRYPTOGRAPHIC_CHECKSUM,
        DIGITAL_SIGNATURE
    }

    /**
     * Written only by parse; it keeps the result of the last parsed SPI.
     */
    private Mode mMode;
    private boolean mCiphering;

    @Override
    public void parse(byte[] data, int offset, int end, DataValueDescriptable root) {
        root.setValue(data, offset, end);
        byte x = data[offset];

        // All four values are covered, so parse always sets mMode; e.g. 0x16 & 0x03 = 2 gives
        // CRYPTOGRAPHIC_CHECKSUM.
        switch (x & 0x03) {
            case 0:
                mMode = Mode.NONE;
                root.addValueDescription("No RC, CRYPTOGRAPHIC_CHECKSUM or DS");
                break;

            case 1:
                mMode = Mode.REDUNDANCY_CHECK;
                root.addValueDescription("Redundancy Check");
                break;

            case 2:
                mMode = Mode.CRYPTOGRAPHIC_CHECKSUM;
                root.addValueDescription("Cryptographic Checksum");
                break;

            case 3:
                mMode = Mode.DIGITAL_SIGNATURE;
                root.addValueDescription("Digital Signature");
                break;
        }
        // Bit 2 of the first octet; e.g. 0x16 = 0001 0110 has bit 2 set, so it reads as Ciphering.
        mCiphering = Utils.bitIsSet(x, 2);
        root.addValueDescription(mCiphering ? "Ciphering" : "No Ciphering");

        // Bits 3–4 give the counter rule; e.g. (0x16 >> 3) & 0x03 = 2 means the message is
        // processed only if its counter is higher than the one in the RE.
        switch (x >> 3 & 0x03) {
            case 0:
                root.addValueDescription("No counter available");
                break;
            case 1:
                root.addValueDescription("Counter available; no replay or sequence checking");
                break;
            case 2:
                root.addValueDescription("Process if and only if counter value is higher than the value in the RE");
                break;
            case 3:
                root.addValueDescription("Process if and only if counter value is one higher than the value in the RE");
                break;
        }

        // The second SPI octet is read at offset + 1 without checking end, so the range must hold
        // at least two bytes.
        x = data[offset + 1];
        // A low-bit value of 3 has no case and adds no PoR-reply line.
        switch (x & 0x03) {
            case 0:
                root.addValueDescription("No PoR reply to the Sending Entity");
                break;
            case 1:
                root.addValueDescription("PoR required to be sent to the Sending Entity");
                break;
            case 2:
                root.addValueDescription("PoR required only when an error has occurred");
                break;
        }
        // Bits 2–3 of the second octet choose the security applied to the PoR.
        switch (x >> 2 & 0x03) {
            case 0:
                root.addValueDescription("No RC, CRYPTOGRAPHIC_CHECKSUM or DS applied to PoR response to Sending Entity");
                break;
            case 1:
                root.addValueDescription("PoR response with simple RC applied to it");
                break;
            case 2:
                root.addValueDescription("PoR response with CRYPTOGRAPHIC_CHECKSUM applied to it");
                break;
            case 3:
                root.addValueDescription("PoR response with DS applied to it");
                break;
        }
        // Bit 4 controls PoR ciphering and bit 5 the PoR transport, and each always yields one of
        // its two lines.
        root.addValueDescription(Utils.bitIsSet(x, 4) ? "PoR response shall be ciphered" : "PoR response shall not be ciphered");
        root.addValueDescription(Utils.bitIsSet(x, 5) ? "PoR response shall be sent using SMS-SUBMIT" : "PoR response shall be sent using SMS-DELIVER-REPORT");
    }

    public Mode getMode() {
        return mMode;
    }

    public boolean isCiphering() {
        return mCiphering;
    }
}
