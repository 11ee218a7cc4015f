/*
 * Decodes packed BCD nibbles into dialling-style strings, mapping 0-9 to digits and 10-13 to '*',
 * '#', 'p' and 'n'. It can also turn a single byte into a two-digit number. The string decoders
 * all pass through the four-argument decode, which walks digit positions rather than bytes, so a
 * range can start or stop in the middle of a byte.
 */
package com.pelvatix.apduparser.utils;

public class BcdDecoder {

    private static final int UNKNOWN_DIGIT = -1;

    private static final char PAUSE = 'p';
    private static final char WILD = 'n';

    public static String decode(byte[] value) {
        return decode(value, value.length * 2);
    }

    public static String decode(byte[] value, int digitsNumber) {
        return decode(value, 0, digitsNumber, true);
    }

    /**
     * digitStart is inclusive and digitEnd exclusive, both counted in nibbles. desc picks which
     * nibble of each byte comes first.
     */
    public static String decode(byte[] value, int digitStart, int digitEnd, boolean desc) {
        // Caps the count at the digits remaining after digitStart, so an oversized digitEnd cannot
        // read past the array.
        int newLength = Math.min(digitEnd - digitStart, (value.length << 1) - digitStart);
        StringBuilder builder = new StringBuilder(newLength);
        for (int i = digitStart; i < digitStart + newLength; i++) {
            int digit;
            // Digit i lives in byte i/2. With desc true, even positions take the low nibble and
            // odd positions the high nibble, so byte 0x21 decodes to "12"; with desc false it
            // decodes to "21".
            if (((i & 1) == 1) == desc) {
                digit = (value[i >> 1] & 0xf0) >> 4;
            } else {
                digit = value[i >> 1] & 0x0f;
            }
            char c = byteToChar((byte) digit);
            if (c == 0) {
                //there is possibility of 0xF as filler for odd digitsCount numbers
                if (digit == 0x0f && i == newLength - 2) {
                    continue;
                } else {
                    break;
                }
            }
            builder.append(c);
        }
        return builder.toString();
    }

    private static char byteToChar(byte value) {
        if (value >= 0 && value < 10) {
            return (char) ('0' + value);
        }
        switch (value) {
            case 10:
                return '*';
            case 11:
                return '#';
            case 12:
                return PAUSE;
            case 13:
                return WILD;
        }
        return 0;
    }

    public static int decodeToInt(byte value) {
        return decodeToInt(value, true);
    }

    /**
     * Joins both nibbles into a two-digit number, with the low nibble as tens when swap is true.
     * For 0x21 that gives 12 with swap and 21 without. If only one nibble is 0-9 it is returned
     * alone; if neither is, -1 is returned.
     */
    public static int decodeToInt(byte value, boolean swap) {
        int low = decodeDigit(value & 0x0F);
        int high = decodeDigit((value >> 4) & 0x0F);
        int result;
        if (low == UNKNOWN_DIGIT && high == UNKNOWN_DIGIT) {
            result = UNKNOWN_DIGIT;
        } else if (low == UNKNOWN_DIGIT) {
            result = high;
        } else if (high == UNKNOWN_DIGIT) {
            result = low;
        } else {
            if (swap) {
                result = low * 10 + high;
            } else {
                result = high * 10 + low;
            }
        }
        return result;
    }

    private static int decodeDigit(int val) {
        if (Utils.inRangeIncludeEnd(val, 0, 9)) {
            return val;
        }
        return UNKNOWN_DIGIT;
    }
}
