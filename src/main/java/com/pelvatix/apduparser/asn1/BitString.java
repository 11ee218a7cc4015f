package com.pelvatix.apduparser.asn1;

import com.pelvatix.apduparser.utils.Utils;

/**
 ASN.1 BITSTRING type

 Value
 1)
 First byte – number of unused bits in the last byte,
 Following bytes – value encoded in the way as it is specified in the ASN.1 standard

 Example, number with decimal value - 0x6E:
 00 – number of unused bits (means all 8 bits of next byte are actual value bits)
 6E – first byte of the value (e.g. 2 bytes value might be 0x6E53)
 */

public class BitString {

    private int mUnusedBits;
    private byte[] mValue;

    // properties
    private boolean isValid = false;

    /**
     * Needs the unused-bits byte plus at least one value byte. Otherwise isValid stays false and
     * the value stays null. A count outside 0 to 7 is still stored but also leaves the object
     * invalid.
     */
    public BitString(byte[] value) {

        // parse value
        if (value.length > 1) {
            mUnusedBits = Utils.bytesToInt(new byte[] {value[0]});
            if (Utils.inRangeIncludeEnd(mUnusedBits, 0, 7)) {
                isValid = true;
                mValue = Utils.range(value, 1);
            }
        }
    }

    public boolean isValid() {
        return isValid;
    }
    public int getUnusedBits() {
        return mUnusedBits;
    }
    public byte[] getValue() {
        return mValue;
    }

    /**
     * Bit 0 is the most significant bit of the first value byte, so bitPos 9 reads byte 1, bit 6.
     * Positions past the value return false.
     */
    public boolean bitIsSet(int bitPos) {

        boolean result = false;

        if (mValue != null && (mValue.length * 8) > bitPos) {
            result = Utils.bitIsSet(mValue[bitPos / 8], 7 - (bitPos % 8));
        }

        return result;
    }
}
