/*
 * Holds the bytes of an APDU command and works out where its Lc, data and Le fields lie. Each
 * constructor ends in parse, which reads the array length and the byte after the four-byte header.
 * From them it sets mLc, mDataOffset, the raw Le value and the decoded Le, for both short and
 * extended forms. When the length fits no form, parse falls back to treating every byte after the
 * fifth as data. Accessors read header bytes by position and copy out the data.
 */
package com.pelvatix.apduparser.model.apdu;

import com.pelvatix.apduparser.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class RawApduCommand {

    private static final int HEADER_LEN = 4;
    private static final int EXPECTED_RESPONSE_DATA_LENGTH = 256;
    private static final int EXTENDED_LENGTH_MAX = 65536;

    private byte[] mApdu;
    /**
     * Decoded Le: a raw 0 means 256 in short form and 65536 in extended form.
     */
    private int mLe;
    /**
     * Le as encoded in the command, before the zero-means-maximum mapping.
     */
    private int mLeValue;
    private int mLc;
    private int mDataOffset;
    private long mTs;

    public RawApduCommand(final byte[] pApdu) {
        this(pApdu, 0L);
    }

    /**
     * pApdu must not be null, since parse reads its length.
     */
    public RawApduCommand(final byte[] pApdu, final long pTs) {
        mApdu = pApdu;
        mTs = pTs;
        parse();
    }

    public RawApduCommand(final byte pCla, final byte pIns, final byte pP1, final byte pP2,
                          final int pLc, final byte[] pData, final int pLe, final long ts) {

        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            stream.write(pCla);
            stream.write(pIns);
            stream.write(pP1);
            stream.write(pP2);
            // A negative Lc or Le leaves that byte out; each is written as one byte, so this path
            // builds only short-form commands.
            if (pLc >= 0) {
                stream.write(pLc);
            }
            if (pData != null) {
                stream.write(pData);
            }
            if (pLe >= 0) {
                stream.write(pLe);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mApdu = stream.toByteArray();
        mTs = ts;
        parse();
    }

    private void parse() {
        // A bare four-byte header leaves lc and le at 0.
        if (mApdu.length > HEADER_LEN) {
            boolean error = false;
            final int firstByteValue = Utils.byteToUnsigned(mApdu[HEADER_LEN]);
            // Example: 00 B0 00 00 00 has five bytes, so the last byte is Le, and 0 decodes to
            // 256.
            if (mApdu.length == HEADER_LEN + 1) {
                mLc = 0;
                mLeValue = firstByteValue;
                mLe = (mLeValue == 0) ? EXPECTED_RESPONSE_DATA_LENGTH : mLeValue;
            } else if (firstByteValue != 0) {
                // Example: 00 A4 04 00 02 3F 00 has length 5 + 2 = 7, so Lc is 2, the data is 3F
                // 00 at offset 5, and there is no Le.
                if (mApdu.length == HEADER_LEN + 1 + firstByteValue) {
                    mLc = firstByteValue;
                    mLeValue = 0;
                    mLe = 0;
                    mDataOffset = HEADER_LEN + 1;
                } else if (mApdu.length == HEADER_LEN + 1 + firstByteValue + 1) {
                    mLc = firstByteValue;
                    final int lastByteValue = Utils.byteToUnsigned(mApdu[mApdu.length - 1]);
                    mLeValue = lastByteValue;
                    mLe = (mLeValue == 0) ? EXPECTED_RESPONSE_DATA_LENGTH : mLeValue;
                    mDataOffset = HEADER_LEN + 1;
                } else {
                    System.out.println("Incorrect APDU. length: " + mApdu.length + ", Lc: " + firstByteValue);
                    error = true;
                }
            } else if (mApdu.length >= HEADER_LEN + 3) {
                // extended length: a zero byte followed by two length bytes
                final int lcThirdByteValue = ((Utils.byteToUnsigned(mApdu[5]) << 8) | Utils.byteToUnsigned(mApdu[6]));
                // Example: 00 B0 00 00 00 01 00 is seven bytes with a zero first byte, so it
                // carries only an extended Le of 0x0100 = 256.
                if (mApdu.length == HEADER_LEN + 3) {
                    mLc = 0;
                    mLeValue = lcThirdByteValue;
                    mLe = (mLeValue == 0) ? EXTENDED_LENGTH_MAX : mLeValue;
                } else if (lcThirdByteValue == 0) {
                    System.out.println("Incorrect APDU. length: " + mApdu.length + ", extended length:" + lcThirdByteValue);
                    error = true;
                } else if (mApdu.length == HEADER_LEN + 3 + lcThirdByteValue) {
                    mLc = lcThirdByteValue;
                    mLeValue = 0;
                    mLe = 0;
                    mDataOffset = HEADER_LEN + 3;
                } else if (mApdu.length == HEADER_LEN + 3 + lcThirdByteValue + 2) {
                    mLc = lcThirdByteValue;
                    mDataOffset = HEADER_LEN + 3;
                    final int extendLenResponse = (Utils.byteToUnsigned(mApdu[mApdu.length - 2]) << 8) | Utils.byteToUnsigned(mApdu[mApdu.length - 1]);
                    mLeValue = extendLenResponse;
                    mLe = (mLeValue == 0) ? EXTENDED_LENGTH_MAX : mLeValue;
                } else {
                    System.out.println("Incorrect APDU. length: " + mApdu.length + ", extended length:" + lcThirdByteValue);
                    error = true;
                }
            } else {
                // Reached when a zero follows the header in a six-byte command.
                System.out.println("Incorrect APDU (length < EXTENDED_APDU_WITHOUT_DATA_LENGTH). length: " + mApdu.length + ", Lc:" + firstByteValue);
                error = true;
            }
            if (error) {
                // Treats every byte after the fifth as data, so data() still returns bytes; for a
                // six-byte command that is one byte.
                mLc = mApdu.length - HEADER_LEN - 1;
                mLe = 0;
                mLeValue = 0;
                mDataOffset = HEADER_LEN + 1;
            }
        }
    }

    public boolean valid() {
        // Check this before cla(), ins(), p1() or p2(), which index the array directly.
        return mApdu != null && mApdu.length >= HEADER_LEN;
    }

    public byte cla() {
        return mApdu[0];
    }

    public byte ins() {
        return mApdu[1];
    }

    public byte p1() {
        return mApdu[2];
    }

    public byte p2() {
        return mApdu[3];
    }

    public int lc() {
        return mLc;
    }

    public int le() {
        return mLe;
    }

    public int leValue() {
        return mLeValue;
    }

    /**
     * Returns a fresh copy of mLc bytes starting at mDataOffset, or null when there is no data.
     */
    public byte[] data() {
        byte[] data = null;
        if (valid() && hasData()) {
            data = new byte[mLc];
            System.arraycopy(mApdu, mDataOffset, data, 0, mLc);
        }
        return data;
    }

    public boolean hasData() {
        return mLc > 0;
    }

    public byte[] apdu() {
        return mApdu;
    }

    public long ts() {
        return mTs;
    }
}
