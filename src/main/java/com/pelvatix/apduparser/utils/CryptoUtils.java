package com.pelvatix.apduparser.utils;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    private static final String TRANSFORMATION = "AES/CBC/NoPadding";
    private static final String ALGORITHM = "AES";
    private static final int BLOCK_SIZE = 16;

    /**
     * Deciphers SCP80 data (AES, CBC, zero IV) as is: the padding stays in place. Gives null when
     * the data or key cannot be used.
     */
    public static byte[] decodeScp80(byte[] data, byte[] key) {
        return scp80(Cipher.DECRYPT_MODE, data, key);
    }

    /**
     * Enciphers SCP80 data (AES, CBC, zero IV); the data must already be padded to 16 bytes.
     */
    public static byte[] encodeScp80(byte[] data, byte[] key) {
        return scp80(Cipher.ENCRYPT_MODE, data, key);
    }

    private static byte[] scp80(int mode, byte[] data, byte[] key) {
        if (data == null || data.length == 0 || data.length % BLOCK_SIZE != 0 || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(key, ALGORITHM), new IvParameterSpec(new byte[BLOCK_SIZE]));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // A key of the wrong length, or an empty one, cannot be used.
            return null;
        }
    }
}
