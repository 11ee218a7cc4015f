/*
 * Tests SCP80 ciphering in CryptoUtils with a fixed AES-128 key. A known-answer block must cipher
 * to the expected value and decipher back to the plain text, while input that is not whole blocks
 * is refused.
 */
package com.pelvatix.apduparser.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CryptoUtilsTest {

    private static final byte[] KEY = Utils.hexToBytes("000102030405060708090A0B0C0D0E0F");

    @Test
    public void testScp80RoundTrip() {
        // FIPS-197 AES-128 example: with the zero IV one CBC block equals the plain AES block.
        byte[] plain = Utils.hexToBytes("00112233445566778899AABBCCDDEEFF");
        byte[] ciphered = CryptoUtils.encodeScp80(plain, KEY);
        assertArrayEquals(Utils.hexToBytes("69C4E0D86A7B0430D8CDB78070B4C55A"), ciphered);
        assertArrayEquals(plain, CryptoUtils.decodeScp80(ciphered, KEY));
    }

    @Test
    public void testScp80WrongLength() {
        // Fifteen bytes is one short of a 16-byte AES block, and decodeScp80 returns null for it.
        assertNull(CryptoUtils.decodeScp80(new byte[15], KEY));
    }
}
