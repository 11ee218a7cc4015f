/*
 * Decodes one DGI item: a fixed two-byte tag, a one- or three-byte length, then the value. decode
 * chains decodeTag, decodeLen and the private decodeValue on a private cursor, and copies the
 * cursor to the caller's offset only when all three succeed; on failure it returns null and leaves
 * the offset unchanged. The resulting DgiTlv keeps the tag and length bytes, the whole source
 * array and the value's start offset.
 */
package com.pelvatix.apduparser.tlv;

import com.pelvatix.apduparser.exceptions.ParseException;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class DgiTlv implements ITlv {
    private final byte[] mTag;
    private final int mTagInt;
    private final byte[] mLen;
    private final int mLenInt;
    private final byte[] mData;
    private final int mValueOffset;

    private DgiTlv(
            byte[] tag,
            int tagInt,
            byte[] len,
            int lenInt,
            byte[] data,
            int dataOffset) {

        mTag = tag;
        mTagInt = tagInt;
        mLen = len;
        mLenInt = lenInt;
        mData = data;
        mValueOffset = dataOffset;
    }

    public static DgiTlv decode(byte[] data, AtomicInteger offset) {
        try {
            AtomicInteger itemOffset = new AtomicInteger(offset.get());
            int start = itemOffset.get();
            int tagInt = decodeTag(data, itemOffset);
            byte[] tag = Arrays.copyOfRange(data, start, itemOffset.get());

            start = itemOffset.get();
            int lenInt = decodeLen(data, itemOffset);
            byte[] len = Arrays.copyOfRange(data, start, itemOffset.get());
            int dataOffset = itemOffset.get();
            decodeValue(data, itemOffset, lenInt);

            offset.set(itemOffset.get());

            return new DgiTlv(tag, tagInt, len, lenInt, data, dataOffset);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Needs two bytes at the cursor and joins them big-endian, so 02 01 gives 0x0201; the cursor
     * moves two bytes.
     */
    public static int decodeTag(byte[] bytes, AtomicInteger offset) throws ParseException {
        int index = offset.get();

        if (index + 1 >= bytes.length) {
            throw new ParseException("Decode DGI tag error");
        }

        int tag = (bytes[index++] & 0xFF);
        tag = tag << 8;
        tag += (bytes[index++] & 0xFF);

        offset.set(index);

        return tag;
    }

    /**
     * A single byte below 0xFF is the length itself. 0xFF is followed by two big-endian bytes, so
     * FF 01 00 gives 256 and the cursor moves three bytes.
     */
    public static int decodeLen(byte[] bytes, AtomicInteger offset) throws ParseException {
        final int LONG_FORM_LENGTH_MASK = 0xFF;

        int index = offset.get();

        if (index >= bytes.length) {
            throw new ParseException("Decode DGI len error");
        }

        int len = (bytes[index++] & 0xFF);

        // 0xFF announces a two-byte length that follows
        if ((len & LONG_FORM_LENGTH_MASK) == LONG_FORM_LENGTH_MASK) {
            int count = 2;

            len = 0;

            for (int i = 0; i < count; i++) {
                if (index >= bytes.length) {
                    throw new ParseException("Decode DGI len error");
                }

                len = len << 8;
                len += (bytes[index++] & 0xFF);
            }
        }

        offset.set(index);

        return len;
    }

    private static void decodeValue(
            byte[] bytes,
            AtomicInteger offset,
            int len) throws ParseException {

        int start = offset.get();
        int end = offset.get() + len;

        // Rejects a value that would end past the array; no bytes are copied, and the cursor moves
        // to the value end.
        if (start < 0 || end > bytes.length) {
            throw new ParseException("Decode DGI value error");
        }

        offset.set(end);
    }

    @Override
    public int getTagInt() {
        return mTagInt;
    }

    @Override
    public byte[] getTag() {
        return mTag;
    }

    @Override
    public int getLenInt() {
        return mLenInt;
    }

    @Override
    public byte[] getLen() {
        return mLen;
    }

    @Override
    public byte[] getData() {
        return mData;
    }

    @Override
    public int getValueStart() {
        return mValueOffset;
    }

    @Override
    public int getValueEnd() {
        // Exclusive end of the value inside getData; for example, start 5 plus length 256 gives
        // 261.
        return mValueOffset + mLenInt;
    }
}
