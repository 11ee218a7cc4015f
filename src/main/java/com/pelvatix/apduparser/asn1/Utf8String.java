package com.pelvatix.apduparser.asn1;

import com.pelvatix.apduparser.utils.Utils;

/**
 ASN.1 UTF-8 STRING type

 Value
 1)
 Value stored in UTF-8 encoding as octet string
 */

public class Utf8String {

    private String mValue;

    /**
     * Handling of invalid UTF-8 sequences rests on Utils.bytesToUtf8String.
     */
    public Utf8String(byte[] value) {
        mValue = Utils.bytesToUtf8String(value);
    }

    public String getValue() {
        return mValue;
    }
}
