/*
 * Describes a key type value. A single byte is described directly. Two bytes beginning with 0xFF
 * are the extended form, where the second byte carries the type. Any other length is not
 * interpreted, and an unknown child holds those bytes. The description comes from a range table
 * over the unsigned byte value.
 */
package com.pelvatix.apduparser.specs.gp.objects;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.descriptable.data.Inclusion;
import com.pelvatix.apduparser.utils.Utils;

/**
 * Key type values
 */
public class KeyType implements IDataParsable {
    @Override
    public void parse(byte[] bytes, int start, int end, DataValueDescriptable parent) {
        int keyTypeLength = end-start;

        // Examples: 88 gives length 1 and type 0x88 (AES). FF 88 gives length 2 and type 0x88
        // again. 00 88 and a three-byte value both fall to the else branch.
        if(keyTypeLength == 1 || ((keyTypeLength == 2) && (bytes[start] == (byte)0xFF))) {
            byte keyType = (keyTypeLength == 2) ? bytes[start+1] : bytes[start];

            // The whole range, including any 0xFF prefix, becomes the value; only the description
            // uses the selected byte.
            parent.setValue(bytes, start, end);
            parent.addValueDescription(getKeyTypeDescription(keyType));
        } else {
            // An empty range also lands here, adding an unknown child over zero bytes. PARTIAL
            // inclusion is set on that child.
            DataValueDescriptable child = new DataValueDescriptable();
            child.setUnknown(bytes, start, end);
            child.setInclusion(new Inclusion(IDataValueDescriptable.IInclusion.Type.PARTIAL));
            parent.addChild(child);
        }
    }

    /**
     * Type of key contained in the object
     *
     * @param keyType One byte representing the key type
     * @return Description of the key used
     */
    private String getKeyTypeDescription(byte keyType) {
        // The byte is made unsigned first so that values 0x80 and above compare correctly against
        // the hex bounds; a signed Java byte would be negative.
        int value = Utils.byteToUnsigned(keyType);

        // The branches are checked in ascending order, so each range test only needs to bound the
        // values that are still left.
        if (value <= 0x7F) {
            return "Reserved for private use";
        } else if (value == 0x80) {
            return "DES - mode (ECB/CBC) implicitly known";
        } else if (value >= 0x81 && value <= 0x84) {
            return "Reserved for historical reasons";
        } else if (value == 0x85) {
            return "Pre-Shared Key for Transport Layer Security";
        } else if (value >= 0x86 && value <= 0x87) {
            return "RFU (symmetric algorithms)";
        } else if (value == 0x88) {
            return "AES (16, 24 or 32 long keys)";
        } else if (value >= 0x89 && value <= 0x8F) {
            return "RFU (symmetric algorithms)";
        } else if (value == 0x90) {
            return "HMAC-SHA1 - length of HMAC is implicitly known";
        } else if (value == 0x91) {
            return "HMAC-SHA1-160 - length of HMAC is 160 bits";
        } else if (value >= 0x92 && value <= 0x9F) {
            return "RFU (symmetric algorithms)";
        } else if (value == 0xA0) {
            return "RSA Public Key - public exponent e component";
        } else if (value == 0xA1) {
            return "RSA Public Key - modulus N component (clear text)";
        } else if (value == 0xA2) {
            return "RSA Private Key - modulus N component";
        } else if (value == 0xA3) {
            return "RSA Private Key - private exponent d component";
        } else if (value == 0xA4) {
            return "RSA Private Key - Chinese Remainder P component";
        } else if (value == 0xA5) {
            return "RSA Private Key - Chinese Remainder Q component";
        } else if (value == 0xA6) {
            return "RSA Private Key - Chinese Remainder PQ component (q^(-1) mod p)";
        } else if (value == 0xA7) {
            return "RSA Private Key - Chinese Remainder DP1 component (d mod (p-1))";
        } else if (value == 0xA8) {
            return "RSA Private Key - Chinese Remainder DQ1 component (d mod (q-1))";
        } else if (value >= 0xA9 && value <= 0xAF) {
            return "RFU (symmetric algorithms)";
        } else if (value == 0xB0) {
            return "ECC public key";
        } else if (value == 0xB1) {
            return "ECC private key";
        } else if (value == 0xB2) {
            return "ECC field parameter P (field specification)";
        } else if (value == 0xB3) {
            return "ECC field parameter A (first coefficient)";
        } else if (value == 0xB4) {
            return "ECC field parameter B (second coefficient)";
        } else if (value == 0xB5) {
            return "ECC field parameter G (generator)";
        } else if (value == 0xB6) {
            return "ECC field parameter N (order of generator)";
        } else if (value == 0xB7) {
            return "ECC field parameter k (cofactor of order of generator)";
        } else if (value >= 0xB8 && value <= 0xEF) {
            return "RFU (symmetric algorithms)";
        } else if (value == 0xF0) {
            return "ECC key parameters reference";
        } else if (value >= 0xF1 && value <= 0xFE) {
            return "RFU (symmetric algorithms)";
        } else if (value == 0xFF) {
            // 0xFF as the described byte happens in the one-byte form, or when an extended form
            // itself carries 0xFF as its second byte.
            return "Extended format (usage defined for specific APDU commands; e.g. PUT KEY)";
        }
        return null;
    }
}
