package com.pelvatix.apduparser.asn1;

import com.pelvatix.apduparser.utils.Utils;

/**
 ASN.1 Integer type

 Value
 1)
 Value encoded in the way as it is specified in ASN.1 standard,
 e.g. 2 bytes value might be 0x6E53
 */

public class Integer {

    private int mValue;

    /**
     * Sign and width handling of the bytes rest on Utils.bytesToInt.
     */
    public Integer(byte[] value) {
        mValue = Utils.bytesToInt(value);
    }

    public int getValue() {
        return mValue;
    }
}
