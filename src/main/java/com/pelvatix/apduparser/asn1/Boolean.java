package com.pelvatix.apduparser.asn1;

import com.pelvatix.apduparser.utils.Utils;

/**
 ASN.1 BOOLEAN type

 Value
 1)
 Any non-zero value means true, zero means false
 */

public class Boolean {

    private boolean mValue;

    /**
     * Value bytes of any width are folded to an int; all-zero bytes mean false.
     */
    public Boolean(byte[] value) {
        mValue = Utils.bytesToInt(value) != 0;
    }

    public boolean getValue() {
        return mValue;
    }
}
