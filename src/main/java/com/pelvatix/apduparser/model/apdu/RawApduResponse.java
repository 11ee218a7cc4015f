/*
 * Holds an APDU response whose last two bytes are the status words SW1 and SW2, with any data
 * before them. The array is either given whole or built from data plus the two status bytes, and
 * the accessors index from its end.
 */
package com.pelvatix.apduparser.model.apdu;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class RawApduResponse {

    private static final int APDU_RESPONSE_LENGTH_MIN = 2;
    private static final int SW1_OFFSET = 2;
    private static final int SW2_OFFSET = 1;

    private final byte[] mApdu;
    private long mTs;

    public RawApduResponse(final byte[] pApdu) {
        this(pApdu, 0L);
    }

    public RawApduResponse(final byte[] pApdu, final long ts) {
        mApdu = pApdu;
        mTs = ts;
    }

    /**
     * A null data array gives a response of only SW1 and SW2.
     */
    public RawApduResponse(final byte[] data, final byte pSw1, final byte pSw2, final long ts) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            if (data != null) {
                stream.write(data);
            }
            stream.write(pSw1);
            stream.write(pSw2);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mApdu = stream.toByteArray();
        mTs = ts;
    }

    public boolean valid() {
        return mApdu != null && mApdu.length >= APDU_RESPONSE_LENGTH_MIN;
    }

    /**
     * Requires valid(), since with fewer than two bytes the index is out of range. Example: AA 90
     * 00 gives SW1 0x90, SW2 0x00 and one data byte AA.
     */
    public byte sw1() {
        return mApdu[mApdu.length - SW1_OFFSET];
    }

    public byte sw2() {
        return mApdu[mApdu.length - SW2_OFFSET];
    }

    /**
     * Unlike dataLen, returns 0 for an invalid response.
     */
    public int lr() {
        return valid() ? mApdu.length - SW1_OFFSET : 0;
    }

    /**
     * Returns a copy of the bytes before the status words, or null for a status-only response.
     */
    public byte[] data() {
        byte[] data = null;
        if (valid() && hasData()) {
            data = new byte[mApdu.length - SW1_OFFSET];
            System.arraycopy(mApdu, 0, data, 0, data.length);
        }
        return data;
    }

    public boolean hasData() {
        return (mApdu.length - SW1_OFFSET) > 0;
    }

    public int dataLen() {
        return mApdu.length - SW1_OFFSET;
    }

    public byte[] apdu() {
        return mApdu;
    }

    public long ts() {
        return mTs;
    }
}
