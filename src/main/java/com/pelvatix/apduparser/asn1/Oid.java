package com.pelvatix.apduparser.asn1;

import com.pelvatix.apduparser.utils.Utils;

/**
 ASN.1 OID

 Value
 1)
 Raw octet string of the object identifier, described as hex string
 */

public class Oid {

    private byte[] mValue;

    /**
     * Stores the passed array itself, so caller changes alter the description.
     */
    public Oid(byte[] value) {
        mValue = value;
    }

    public String getDescription() {
        return Utils.bytesToHex(mValue);
    }
}
