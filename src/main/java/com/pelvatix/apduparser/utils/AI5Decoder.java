/*
 * Turns bytes into decimal digit strings. A byte is accepted only when bits 4-6 equal 3 and its
 * low nibble is 0-9. decodeDigits joins the results byte by byte and drops the whole array at the
 * first byte that is rejected.
 */
package com.pelvatix.apduparser.utils;

public class AI5Decoder {

    private static final String EMPTY = "";

    public static String decodeDigit(byte val) {
        String ret;
        // Bit 7 is masked off, so 0x33 and 0xB3 both decode to "3".
        int type = (val >> 4) & 0x07;
        int digit = val & 0x0F;
        if (type != 3 || !Utils.inRangeIncludeEnd(digit, 0, 9)) {
            ret = null;
        } else {
            ret = String.valueOf(digit);
        }
        return ret;
    }

    public static String decodeDigits(byte[] vals) {
        String ret = EMPTY;
        for (byte val : vals) {
            String digit = decodeDigit(val);
            if (digit == null) {
                ret = EMPTY;
                break;
            }
            //noinspection StringConcatenationInLoop
            ret += digit;
        }
        // An empty input array also ends here and yields null, the same result as a rejected byte.
        if (ret.equals(EMPTY)) {
            ret = null;
        }
        return ret;
    }
}
