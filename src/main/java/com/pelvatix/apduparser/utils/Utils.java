/*
 * Shared byte-level helpers for parsing: hex conversion in both directions, bit-field extraction
 * across byte boundaries, big-endian packing of short arrays into int and long, charset decoding,
 * and small range, formatting and bit-test checks. The bit-field extractors count bit 0 as the
 * most significant bit of byte 0. The bitIsSet methods count bit 0 as the least significant bit of
 * a byte, so the two numbering schemes must not be mixed. Private per-byte helpers do the masking
 * for the public multi-byte extractors.
 */
package com.pelvatix.apduparser.utils;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Utils {

    private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    public static final String EMPTY_STRING = "";

    // Non-Ascii characters (including characters with diacritics, and some Emojis)
    public static final String NON_ASCII_STRING_REGEX = "\\P{ASCII}+";

    /**
     * Pairs a mask with the value the masked bits must equal, so one instance describes one bit
     * pattern of a byte. For example, mask 0xC0 with standard 0x40 matches 0x45 but not 0xC5; a
     * standard with bits outside the mask can never match.
     */
    public static class BitMaskValue {

        int mMask;
        int mStandard;
        String mDescription;

        public BitMaskValue(int mask, int standard, String description) {
            mMask = mask;
            mStandard = standard;
            mDescription = description;
        }

        public boolean check(byte value) {
            return (value & mMask) == mStandard;
        }

        public String getDescription() {
            return mDescription;
        }
    }

    /**
     * Reads bits [startBit, endBit) as an unsigned int, counting bit 0 as the top bit of bytes[0].
     * Out-of-range arguments, or widths outside 1-31, give 0. For {0x12, 0x34}, bits 4 to 12 are
     * nibbles 0x2 and 0x3, giving 0x23.
     */
    public static int bitsToInt(byte[] bytes, int startBit, int endBit) {
        int result = 0;
        int length = endBit - startBit;
        if (startBit >= 0
                && inRangeIncludeEnd(length, 1, 31)
                && inRangeIncludeEnd(endBit, 1, bytes.length * 8)) {
            int startByteNumber = startBit / 8;
            int endByteNumber = (endBit - 1) / 8;
            int startBitInStartByte = startBit % 8;
            int endBitInEndByte = (endBit - 1) % 8 + 1;

            if (startByteNumber == endByteNumber) {
                result = bitsToInt(bytes[startByteNumber], startBitInStartByte, endBitInEndByte);
            } else {
                // The leading endBitInEndByte bits of the last byte form the low end of the
                // result. Whole middle bytes and then the first byte are ORed in above it, each
                // shifted past everything already placed.
                result = bitsToInt(bytes[endByteNumber], 0, endBitInEndByte);
                endBit -= endBitInEndByte;
                int shift = 0;
                // The loop takes only bytes lying wholly after startBit's byte. The first byte,
                // whole or partial, is added by the check below.
                while (endBit - 8 > startBit) {
                    int b = bytes[--endByteNumber] & 0xFF;
                    result |= b << 8 * shift + endBitInEndByte;
                    endBit -= 8;
                    shift++;
                }
                if (startBit < endBit) {
                    int b = bitsToInt(bytes[startByteNumber], startBitInStartByte, 8);
                    result |= b << 8 * shift + endBitInEndByte;
                }
            }
        }
        return result;
    }

    /**
     * Extracts bits [start, end) of one byte, where bit 0 is the most significant. It shifts the
     * end position down to bit 0 and masks to the width; the mask also removes sign-extension bits
     * from the promoted byte. (0x34, 0, 4) gives 3.
     */
    private static int bitsToInt(byte b, int start, int end) {
        int result = 0;
        int length = end - start;
        if (start >= 0
                && inRangeIncludeEnd(length, 1, 8)
                && inRangeIncludeEnd(end, 1, 8)) {
            int mask = (1 << length) - 1;
            int endBitInByte = (end - 1) % 8 + 1;
            result = (b >>> (8 - endBitInByte)) & mask;
        }
        return result;
    }

    /**
     * Copies bits [startBit, endBit) into a new array eight at a time, left-aligned. A trailing
     * partial group is padded with zero bits on the right, so 12 bits from 0xAB 0xCD give {0xAB,
     * 0xC0}. An invalid range returns null rather than an empty array.
     */
    public static byte[] bitsToByteArray(byte[] bytes, int startBit, int endBit) {
        byte[] result = null;
        int bitsCount = endBit - startBit;
        if (startBit < endBit
                && inRangeIncludeEnd(endBit, 0, bytes.length * 8)
                && inRangeIncludeEnd(endBit, 1, bytes.length * 8)) {
            int byteArrayLength;
            if (bitsCount % 8 == 0) {
                byteArrayLength = bitsCount / 8;
            } else {
                byteArrayLength = bitsCount / 8 + 1;
            }
            result = new byte[byteArrayLength];
            int index = 0;
            while (endBit - startBit >= 8) {
                result[index++] = bitsToByte(bytes, startBit, startBit + 8);
                startBit += 8;
            }
            if (endBit != startBit) {
                result[index] = bitsToByte(bytes, startBit, endBit);
            }
        }
        return result;
    }

    /**
     * Left-aligns up to eight bits in one byte. The tail of the first byte goes to the top and the
     * head of the next byte follows it, leaving the unused low bits zero.
     */
    private static byte bitsToByte(byte[] bytes, int startBit, int endBit) {
        int result = 0;
        int length = endBit - startBit;
        if (startBit >= 0
                && inRangeIncludeEnd(length, 1, 8)
                && inRangeIncludeEnd(endBit, 1, bytes.length * 8)) {
            int startByteNumber = startBit / 8;
            int endByteNumber = (endBit - 1) / 8;
            int startBitInStartByte = startBit % 8;
            int endBitInEndByte = (endBit - 1) % 8 + 1;
            if (startByteNumber == endByteNumber) {
                result = bitsToInt(bytes[startByteNumber], startBitInStartByte, endBitInEndByte);
                result = result << 8 - length;
            } else {
                int startPart = bitsToInt(bytes[startByteNumber], startBitInStartByte, 8);
                result = startPart << startBitInStartByte;
                int endPart = bitsToInt(bytes[endByteNumber], 0, endBitInEndByte);
                result = result | endPart << (8 - length);
            }
        }
        return (byte) result;
    }

    public static String byteToHex(byte b) {
        char[] hexChars = new char[2];
        int v = b & 0xFF;
        hexChars[0] = HEX_ARRAY[v >>> 4];
        hexChars[1] = HEX_ARRAY[v & 0x0F];
        return new String(hexChars);
    }

    /**
     * Only the first two characters are read, and a shorter or null string gives 0.
     */
    public static byte hexToByte(String hex) {
        if (hex == null || hex.length() < 2) {
            return 0;
        }
        return (byte) ((Character.digit(hex.charAt(0), 16) << 4)
                + Character.digit(hex.charAt(1), 16));
    }

    /**
     * left selects the high nibble, so 0xA5 gives "A" for true and "5" for false.
     */
    public static String halfByteToHex(byte b, boolean left) {
        char result;
        int v = b & 0xFF;
        if (left) {
            result = HEX_ARRAY[v >>> 4];
        } else {
            result = HEX_ARRAY[v & 0x0F];
        }
        return String.valueOf(result);
    }

    public static boolean bitIsSet(byte value, int bitNumber) {
        return bitIsSet(byteToUnsigned(value), bitNumber);
    }

    public static boolean bitIsSet(int value, int bitNumber) {
        return (value & (1 << bitNumber)) != 0;
    }

    public static int byteToUnsigned(byte b) {
        return b & 0xFF;
    }

    /**
     * Index 0 holds the most significant bit, so 0x05 gives "00000101".
     */
    public static String byteToBits(byte b) {
        char[] bits = new char[8];
        for (int i = 0; i < bits.length; i++) {
            bits[i] = (b & (1 << bits.length - i - 1)) != 0 ? '1' : '0';
        }
        return String.valueOf(bits);
    }

    public static String bytesToHex(byte... bytes) {
        if (bytes == null || bytes.length == 0) {
            return EMPTY_STRING;
        }
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * start is inclusive and end exclusive, and both must lie within the array. When end is at or
     * before start, the result is an empty string.
     */
    public static String bytesToHex(byte[] bytes, int start, int end) {
        if (bytes == null || bytes.length == 0) {
            return EMPTY_STRING;
        }
        int length = end - start;
        if (length <= 0) {
            return EMPTY_STRING;
        }
        char[] hexChars = new char[length * 2];
        for (int j = 0; j < length; j++) {
            int v = bytes[start + j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Each pair of hex characters becomes one byte, so "0A1B" gives {0x0A, 0x1B}. An odd trailing
     * character is dropped, because the array holds len/2 bytes and the loop stops before that
     * character.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        } else if (hex.length() == 0) {
            return new byte[0];
        }
        int len = hex.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len - 1; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Bytes are taken in order and bits LSB-first inside each byte, so bit 9 is the 0x02 bit of
     * bytes[1]. A bit number past the array returns false instead of throwing.
     */
    public static boolean bitIsSet(byte[] bytes, int bitNumber) {
        return bytes.length * 8 > bitNumber && bitIsSet(bytes[bitNumber / 8], bitNumber % 8);
    }

    /**
     * Keeps only the lowest (bytes.length*8 - startBit) bits of the big-endian value. So startBit
     * 4 on {0xAB, 0xCD} drops the top nibble and gives 0xBCD; a startBit at or past the end gives
     * 0.
     */
    public static int bytesToInt(int startBit, byte... bytes) {
        int result = 0;
        int resultBitSize = bytes.length * 8;
        if (startBit < bytes.length * 8) {
            result = bytesToInt(bytes);
            // a shift by 32 or more would wrap around, so keep all bits in that case
            int mask = resultBitSize - startBit >= 32 ? -1 : (1 << resultBitSize - startBit) - 1;
            result = result & mask;
        }
        return result;
    }

    /**
     * Packs up to four bytes big-endian, so {0x01, 0x02} gives 258. Five or more bytes give 0, and
     * four bytes with the top bit set come out negative.
     */
    public static int bytesToInt(byte... bytes) {
        int size = bytes.length;
        if (size > 4) {
            return 0;
        }
        // bytes are right-aligned, missing leading bytes count as zero
        byte b3 = size > 3 ? bytes[size - 4] : (byte) 0;
        byte b2 = size > 2 ? bytes[size - 3] : (byte) 0;
        byte b1 = size > 1 ? bytes[size - 2] : (byte) 0;
        byte b0 = size > 0 ? bytes[size - 1] : (byte) 0;
        // & 0xff is used to get unsigned int
        return (b3 & 0xff) << 24 | (b2 & 0xff) << 16 | (b1 & 0xff) << 8 | b0 & 0xff;
    }

    /**
     * Shorter arrays are left-padded with zeros, so {0x01, 0x00} reads as 256. For eight or more
     * bytes, only the first eight are read.
     */
    public static long bytesToLong(byte[] bytes) {
        int longSize = 8;
        if (bytes.length < longSize) {
            byte[] buf = new byte[longSize];
            System.arraycopy(bytes, 0, buf, longSize - bytes.length, bytes.length);
            return ByteBuffer.wrap(buf).getLong();
        } else {
            return ByteBuffer.wrap(bytes).getLong();
        }
    }

    public static String bytesToUBigIntegerString(byte[] bytes) {
        // Signum 1 treats the bytes as an unsigned magnitude, so {0xFF} gives "255" rather than
        // "-1".
        return String.valueOf(new BigInteger(1, bytes));
    }

    public static String bytesToString(byte[] bytes) {
        // Uses the platform default charset, unlike the explicit-charset methods below.
        return new String(bytes);
    }

    /**
     * Null or empty input returns null here. bytesToAsciiString instead returns "" for empty
     * input.
     */
    public static String bytesToText(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            return new String(bytes, Charset.forName("US-ASCII"));
        } else {
            return null;
        }
    }

    public static String bytesToUtf8String(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            return new String(bytes, Charset.forName("UTF-8"));
        } else {
            return null;
        }
    }

    public static String bytesToAsciiString(byte[] bytes) {
        return new String(bytes, StandardCharsets.US_ASCII);
    }

    public static String bytesToFilteredAsciiString(byte[] bytes) {
        return bytesToFilteredAsciiString(bytes, 0, bytes.length);
    }

    /**
     * US-ASCII decoding turns each byte above 0x7F into the replacement character U+FFFD, which
     * the regex then removes, so only the ASCII bytes remain, in order.
     */
    public static String bytesToFilteredAsciiString(byte[] bytes, int offset, int length) {
        String asciiString = new String(bytes, offset, length, StandardCharsets.US_ASCII);
        return asciiString.replaceAll(NON_ASCII_STRING_REGEX, EMPTY_STRING);
    }

    /**
     * When one side is null, the other array itself is returned rather than a copy, so later
     * writes to the result change the caller's array.
     */
    public static byte[] concat(byte[] array1, byte[] array2) {
        byte[] result;
        if (array1 == null && array2 == null) {
            result = null;
        } else if (array1 == null) {
            result = array2;
        } else if (array2 == null) {
            result = array1;
        } else {
            result = new byte[array1.length + array2.length];
            System.arraycopy(array1, 0, result, 0, array1.length);
            System.arraycopy(array2, 0, result, array1.length, array2.length);
        }
        return result;
    }

    public static byte[] range(byte[] array, int startIndex) {
        return Arrays.copyOfRange(array, startIndex, array.length);
    }

    public static byte[] range(byte[] array, int startIndex, int endIndex) {
        return Arrays.copyOfRange(array, startIndex, endIndex);
    }

    public static boolean inRangeIncludeEnd(byte val, int startInclusive, int endInclusive) {
        int uval = byteToUnsigned(val);
        return inRangeIncludeEnd(uval, startInclusive, endInclusive);
    }

    public static boolean inRangeIncludeEnd(int val, int startInclusive, int endInclusive) {
        return startInclusive <= val && val <= endInclusive;
    }

    private static final String SUPPORTED = "supported";
    /**
     * The non-breaking space keeps the two words together when the text is displayed.
     */
    private static final String NOT_SUPPORTED = "not\u00A0supported";

    /**
     * bitPosition counts from the least significant bit, as in bitIsSet.
     */
    public static String supported(byte value, int bitPosition) {
        String supported;
        if (Utils.bitIsSet(value, bitPosition)) {
            supported = SUPPORTED;
        } else {
            supported = NOT_SUPPORTED;
        }
        return supported;
    }

    /**
     * Pads to an even number of lowercase hex digits so the text splits into whole bytes: 0xABC
     * gives "0abc". Negative values already have eight digits.
     */
    public static String intToHexString(int val) {
        String intHex = Integer.toHexString(val);
        if (intHex.length() % 2 != 0) {
            intHex = "0" + intHex;
        }
        return intHex;
    }

    public static String usFormat(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    /**
     * Null stays null rather than becoming an empty list.
     */
    public static List<String> toList(String value) {
        if (value == null) {
            return null;
        }
        List<String> result = new ArrayList<>();
        result.add(value);
        return result;
    }
}
