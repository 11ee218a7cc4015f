/*
 * Expands a UUID given as hex, short or full, into 16 bytes. Short forms are left-padded to eight
 * hex digits and followed by SHORT_UUID_BASE; full forms are left-padded to 32 digits. Numbers or
 * lengths out of range give null.
 */
package com.pelvatix.apduparser.utils;

public class UuidDecoder {

    public static final String SHORT_UUID_BASE = "00001000800000805F9B34FB";

    public static byte[] decode(long shortUuid) {
        // Only values that fit in 32 unsigned bits, 0 to 0xFFFFFFFF, can be short forms.
        if (shortUuid < 0 || shortUuid > (1L << 32) - 1) {
            return null;
        }
        return decode(Long.toHexString(shortUuid), true);
    }

    public static byte[] decode(String uuid, boolean isShort) {
        if (uuid == null) {
            return null;
        }
        int length = uuid.length();
        if (isShort) {
            if (length < 1 || length > 8) {
                return null;
            }
            // substring(length) keeps 8-length zeros, so "1A2B" becomes "00001A2B" followed by the
            // 24-digit base, 32 hex digits in all.
            return Utils.hexToBytes("00000000".substring(length) + uuid + SHORT_UUID_BASE);
        } else {
            if (length < 1 || length > 32) {
                return null;
            }
            return Utils.hexToBytes("00000000000000000000000000000000".substring(length) + uuid);
        }
    }
}
