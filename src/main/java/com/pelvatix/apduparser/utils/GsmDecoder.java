package com.pelvatix.apduparser.utils;

public class GsmDecoder {

    private static final String EMPTY = "";

    private static final int ESCAPE = 0x1B;
    private static final int CR = 0x0D;
    private static final int PADDING = 0xFF;

    /**
     * GSM 03.38 default alphabet, indexed by septet. The escape 0x1B stands as a space, which is
     * how a reader that does not follow the escape shows it.
     */
    private static final String DEFAULT_ALPHABET =
            "@\u00A3$\u00A5\u00E8\u00E9\u00F9\u00EC\u00F2\u00C7\n\u00D8\u00F8\r\u00C5\u00E5"
            + "\u0394_\u03A6\u0393\u039B\u03A9\u03A0\u03A8\u03A3\u0398\u039E \u00C6\u00E6\u00DF\u00C9"
            + " !\"#\u00A4%&'()*+,-./"
            + "0123456789:;<=>?"
            + "\u00A1ABCDEFGHIJKLMNO"
            + "PQRSTUVWXYZ\u00C4\u00D6\u00D1\u00DC\u00A7"
            + "\u00BFabcdefghijklmno"
            + "pqrstuvwxyz\u00E4\u00F6\u00F1\u00FC\u00E0";

    /**
     * Returns the 7-bit packed septets as text. 8n/7 septets are read from n octets, low bits
     * first; when n is a multiple of 7 a final CR is only padding and is dropped.
     */
    public static String decode7BitPacked(byte[] data) {
        int count = data.length * 8 / 7;
        int[] septets = new int[count];
        for (int i = 0; i < count; i++) {
            int bit = i * 7;
            int index = bit >> 3;
            int shift = bit & 0x07;
            int value = (data[index] & 0xFF) >> shift;
            if (shift > 1) {
                value |= (data[index + 1] & 0xFF) << (8 - shift);
            }
            septets[i] = value & 0x7F;
        }
        if (count > 0 && data.length % 7 == 0 && septets[count - 1] == CR) {
            count--;
        }
        return decodeSeptets(septets, 0, count);
    }

    /**
     * Returns one character per octet, bit 8 ignored, with the trailing FF padding dropped. A first
     * byte of 0x80, 0x81 or 0x82 marks the UCS2 forms of TS 102 221 annex A.
     */
    public static String decode8BitUnpacked(byte[] data) {
        if (data.length == 0) {
            return EMPTY;
        }
        switch (data[0] & 0xFF) {
            case 0x80:
                return decodeUcs2Form80(data);
            case 0x81:
                // Byte 3 holds bits 15 to 8 of the base pointer, whose bit 16 and bits 7 to 1 are 0.
                return data.length < 3 ? EMPTY : decodeUcs2Based(data, 3, (data[2] & 0xFF) << 7);
            case 0x82:
                return data.length < 4 ? EMPTY
                        : decodeUcs2Based(data, 4, ((data[2] & 0xFF) << 8) | (data[3] & 0xFF));
            default:
                break;
        }
        int end = data.length;
        while (end > 0 && (data[end - 1] & 0xFF) == PADDING) {
            end--;
        }
        int[] septets = new int[end];
        for (int i = 0; i < end; i++) {
            septets[i] = data[i] & 0x7F;
        }
        return decodeSeptets(septets, 0, end);
    }

    /**
     * Returns big-endian 16-bit units as text; an odd last byte is ignored.
     */
    public static String decodeUcs2(byte[] data) {
        return decodeUcs2(data, 0, data.length);
    }

    public static char gsmToChar(byte value) {
        return DEFAULT_ALPHABET.charAt(value & 0x7F);
    }

    /**
     * Octets needed for that many packed septets, so 160 septets give 140 octets.
     */
    public static int getOctetsCount(int septets) {
        return (septets * 7 + 7) / 8;
    }

    private static String decodeUcs2(byte[] data, int start, int end) {
        StringBuilder builder = new StringBuilder((end - start) / 2);
        for (int i = start; i + 1 < end; i += 2) {
            builder.append((char) (((data[i] & 0xFF) << 8) | (data[i + 1] & 0xFF)));
        }
        return builder.toString();
    }

    /**
     * 0x80 form: UCS2 units after the first byte, unused units set to FFFF.
     */
    private static String decodeUcs2Form80(byte[] data) {
        int end = 1 + ((data.length - 1) & ~1);
        while (end > 1 && (data[end - 2] & 0xFF) == PADDING && (data[end - 1] & 0xFF) == PADDING) {
            end -= 2;
        }
        return decodeUcs2(data, 1, end);
    }

    /**
     * 0x81 and 0x82 forms: byte 2 gives the number of characters, which start at offset. A byte
     * with bit 8 clear is a default alphabet character, otherwise its low 7 bits are added to the
     * base pointer.
     */
    private static String decodeUcs2Based(byte[] data, int offset, int base) {
        int end = Math.min(data.length, offset + (data[1] & 0xFF));
        StringBuilder builder = new StringBuilder(end - offset);
        int i = offset;
        while (i < end) {
            if ((data[i] & 0x80) != 0) {
                builder.append((char) (base + (data[i] & 0x7F)));
                i++;
            } else {
                int runEnd = i;
                int[] septets = new int[end - i];
                while (runEnd < end && (data[runEnd] & 0x80) == 0) {
                    septets[runEnd - i] = data[runEnd];
                    runEnd++;
                }
                builder.append(decodeSeptets(septets, 0, runEnd - i));
                i = runEnd;
            }
        }
        return builder.toString();
    }

    /**
     * An escape takes the next septet from the extension table. A septet the extension table does
     * not hold is shown from the default alphabet, and a lone trailing escape is dropped.
     */
    private static String decodeSeptets(int[] septets, int start, int end) {
        StringBuilder builder = new StringBuilder(end - start);
        for (int i = start; i < end; i++) {
            int septet = septets[i];
            if (septet == ESCAPE) {
                i++;
                if (i >= end) {
                    break;
                }
                builder.append(extensionToChar(septets[i]));
            } else {
                builder.append(DEFAULT_ALPHABET.charAt(septet));
            }
        }
        return builder.toString();
    }

    private static char extensionToChar(int septet) {
        switch (septet) {
            case 0x0A:
                return '\f';
            case 0x14:
                return '^';
            case 0x28:
                return '{';
            case 0x29:
                return '}';
            case 0x2F:
                return '\\';
            case 0x3C:
                return '[';
            case 0x3D:
                return '~';
            case 0x3E:
                return ']';
            case 0x40:
                return '|';
            case 0x65:
                return '\u20AC';
        }
        return DEFAULT_ALPHABET.charAt(septet);
    }
}
