/*
 * Decodes one C-TLV item from a byte array into a CTlv that keeps the source array and the value's
 * start offset rather than a copy of the value. decode runs the private decodeTag, decodeLen and
 * decodeValue in that order on a private cursor. It commits the cursor to the caller's offset only
 * when all three succeed; otherwise it returns null and leaves the offset untouched. The tag's
 * high bit is split off as the required flag.
 */
package com.pelvatix.apduparser.tlv;

import com.pelvatix.apduparser.exceptions.ParseException;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class CTlv implements ITlv {
    private final byte[] mTag;
    private final int mTagInt;
    /**
     * True when the tag's top bit was set; mTagInt has that bit cleared, while mTag keeps the raw
     * bytes with the bit still in them.
     */
    private final boolean mRequired;
    private final byte[] mLen;
    private final int mLenInt;
    private final byte[] mData;
    private final int mValueOffset;

    private CTlv(
            byte[] tag,
            int tagInt,
            boolean required,
            byte[] len,
            int lenInt,
            byte[] data,
            int dataOffset) {

        this.mTag = tag;
        this.mTagInt = tagInt;
        this.mRequired = required;
        this.mLen = len;
        this.mLenInt = lenInt;
        this.mData = data;
        this.mValueOffset = dataOffset;
    }

    public static CTlv decode(byte[] data, AtomicInteger offset) {
        try {
            AtomicInteger itemOffset = new AtomicInteger(offset.get());
            AtomicBoolean required = new AtomicBoolean();
            int start = itemOffset.get();
            int tagInt = decodeTag(data, itemOffset, required);
            byte[] tag = Arrays.copyOfRange(data, start, itemOffset.get());
            start = itemOffset.get();
            int lenInt = decodeLen(data, itemOffset);
            byte[] len = Arrays.copyOfRange(data, start, itemOffset.get());
            int dataOffset = itemOffset.get();
            decodeValue(data, itemOffset, lenInt);
            offset.set(itemOffset.get());

            return new CTlv(tag, tagInt, required.get(), len, lenInt, data, dataOffset);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A first byte of 0x7F introduces a two-byte big-endian tag whose bit 0x8000 is the required
     * flag: 7F 80 12 gives tag 0x0012, required. Any other first byte is the whole tag, with bit
     * 0x80 as the flag: 0x85 gives tag 0x05, required. required must not be null.
     */
    private static int decodeTag(
            byte[] bytes,
            AtomicInteger offset,
            AtomicBoolean required) throws ParseException {

        int index = offset.get();

        if (index >= bytes.length) {
            throw new ParseException("Decode C-TLV tag error");
        }

        int tag;
        int temp = bytes[index++] & 0xFF;
        switch (temp) {
            case 0x7F:
                if (index >= bytes.length - 2) { // 2 is the length of long-form tag field.
                    throw new ParseException("Decode C-TLV tag error");
                }
                tag = (bytes[index++] & 0xFF) << 8 | bytes[index++] & 0xFF;
                required.set((tag & 0x8000) != 0);
                tag &= ~0x8000;                                 // clear required
                break;
            default:
                tag = temp;
                required.set((tag & 0x80) != 0);
                tag &= ~0x80;                                   // clear required
                break;
        }
        offset.set(index);

        return tag;
    }

    /**
     * A byte with bit 0x80 set gives, in its low seven bits, the number of big-endian length bytes
     * that follow, so 82 01 F4 yields 500 and 0x80 alone yields 0. Any other byte is the length
     * itself.
     */
    private static int decodeLen(
            byte[] bytes,
            AtomicInteger offset) throws ParseException {

        int index = offset.get();

        if (index >= bytes.length) {
            throw new ParseException("Decode TLV len error");
        }

        final int LONG_FORM_LENGTH_MASK = 0x80;

        int len = bytes[index++] & 0xFF;
        if ((len & LONG_FORM_LENGTH_MASK) == LONG_FORM_LENGTH_MASK) {
            int count = len & ~LONG_FORM_LENGTH_MASK;

            len = 0;
            for (int i = count; i > 0; i--) {
                if (index >= bytes.length) {
                    throw new ParseException("Decode TLV len error");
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

        // Compares len against the bytes left instead of adding it to start, so a large len cannot
        // wrap around int and pass the check.
        if (start < 0 || len < 0 || len > bytes.length - start) {
            throw new ParseException("Decode TLV value error");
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

    public boolean required() {
        return mRequired;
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
        // Exclusive end index of the value inside getData.
        return mValueOffset + mLenInt;
    }
}
