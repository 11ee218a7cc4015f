/*
 * Decodes BER-TLV items from a byte array without copying their values. decode reads the tag, then
 * the length, then the value through the static helpers, and returns a BerTlv holding the tag and
 * length bytes, the whole source array and the value's start offset. Every step takes an
 * AtomicInteger cursor, reads from it and moves it forward, so the helpers can be chained or
 * called on their own. forceDecode is a lenient variant that keeps whatever it managed to read,
 * and getTags walks a byte range collecting only tag numbers.
 */
package com.pelvatix.apduparser.tlv;

import com.pelvatix.apduparser.exceptions.ParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Immutable view of one item whose value is not copied: getData returns the source array, and the
 * value occupies [getValueStart, getValueEnd) inside it.
 */
public class BerTlv implements ITlv {
    private final byte[] mTag;
    private final int mTagInt;
    private final boolean mConstructed;
    private final byte[] mLen;
    private final int mLenInt;
    private final byte[] mData;
    /**
     * Index in mData of the value's first byte; getValueEnd adds mLenInt to it.
     */
    private final int mValueOffset;

    private BerTlv(
            byte[] tag,
            int tagInt,
            boolean constructed,
            byte[] len,
            int lenInt,
            byte[] data,
            int dataOffset) {

        mTag = tag;
        mTagInt = tagInt;
        mConstructed = constructed;
        mLen = len;
        mLenInt = lenInt;
        mData = data;
        mValueOffset = dataOffset;
    }

    /**
     * Uses multi-byte BER tags, because oneByteTag is false.
     */
    public static BerTlv decode(byte[] data, AtomicInteger offset) {
        return decode(data, offset, false);
    }

    public static BerTlv decode(byte[] data, AtomicInteger offset, boolean oneByteTag ) {
        try {
            // Works on a copy of the cursor and writes it back only after tag, length and value
            // all succeed. On any ParseException the caller's offset stays where it was and null
            // comes back.
            AtomicInteger itemOffset = new AtomicInteger(offset.get());
            AtomicBoolean constructed = new AtomicBoolean();
            int start = itemOffset.get();
            int tagInt = decodeTag(data, itemOffset, constructed, oneByteTag);
            byte[] tag = Arrays.copyOfRange(data, start, itemOffset.get());

            start = itemOffset.get();
            int lenInt = decodeLen(data, itemOffset);
            byte[] len = Arrays.copyOfRange(data, start, itemOffset.get());
            int dataOffset = itemOffset.get();
            // Only checks that the value fits inside data and moves the cursor past it; no bytes
            // are copied.
            decodeValue(data, itemOffset, lenInt);

            offset.set(itemOffset.get());

            return new BerTlv(tag, tagInt, constructed.get(), len, lenInt, data, dataOffset);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Unlike decode, moves the caller's offset after the tag and again after the length, and never
     * checks or skips the value. On return the offset therefore sits at the value start, or just
     * after the tag if the length failed. The value length is not compared to data.length, so
     * getValueEnd may point past the array.
     */
    public static BerTlv forceDecode(byte[] data, AtomicInteger offset) {
        AtomicInteger itemOffset = new AtomicInteger(offset.get());
        int lenInt;
        byte[] len;
        AtomicBoolean constructed;
        int tagInt;
        byte[] tag;
        int start;

        try {
            constructed = new AtomicBoolean();
            start = itemOffset.get();
            tagInt = decodeTag(data, itemOffset, constructed);
            tag = Arrays.copyOfRange(data, start, itemOffset.get());
            offset.set(itemOffset.get());
        } catch (ParseException e) {
            return null;
        }

        // A missing or broken length still yields a TLV with the decoded tag
        try {
            start = itemOffset.get();
            lenInt = decodeLen(data, itemOffset);
            len = Arrays.copyOfRange(data, start, itemOffset.get());
            offset.set(itemOffset.get());
        } catch (ParseException e) {
            // Length and data stay null and the value range is 0..0, so callers must check getLen
            // before touching the value.
            return new BerTlv(tag, tagInt, constructed.get(), null, 0, null, 0);
        }

        int dataStart = itemOffset.get();

        if (dataStart < 0) {
            return new BerTlv(tag, tagInt, constructed.get(), len, lenInt, null, 0);
        }

        return new BerTlv(tag, tagInt, constructed.get(), len, lenInt, data, dataStart);
    }

    public static int decodeTag(
            byte[] bytes,
            AtomicInteger offset,
            AtomicBoolean constructed) throws ParseException {

        return decodeTag(bytes, offset, constructed, false);
    }

    /**
     * Returns the tag as an int, with each tag byte appended as the next low byte; the constructed
     * flag comes from bit 0x20 of the first byte only. Example: for 9F 36, 0x9F & 0x1F is 0x1F, so
     * the next byte is added to give 0x9F36. Since 0x36 has bit 0x80 clear, the tag ends there,
     * and it is primitive because 0x9F & 0x20 is 0.
     */
    public static int decodeTag(
            byte[] bytes,
            AtomicInteger offset,
            AtomicBoolean constructed,
            boolean oneByteTag) throws ParseException {

        final byte MULTIPLE_TAG_MASK = (byte) 0x1F;
        final byte MULTIPLE_TAG_MORE_MASK = (byte) 0x80;
        final byte CONSTRUCTED_TLV_MASK = 0x20;

        int index = offset.get();

        if (index >= bytes.length) {
            throw new ParseException("Decode BER-TLV tag error");
        }

        int startTag = index++;
        int tag = bytes[startTag] & 0xFF;

        // Continuation bytes are read when the first byte's low five bits are all set (unless
        // oneByteTag is true), and always when the first byte is 0x3A. Each following byte with
        // bit 0x80 set pulls in one more byte.
        if ((oneByteTag == false && (tag & MULTIPLE_TAG_MASK) == 0x1F) || tag == 0x3A) {
            do {
                if (index >= bytes.length) {
                    throw new ParseException("Decode BER-TLV tag error");
                }

                tag = tag << 8;
                tag += (bytes[index] & 0xFF);
            } while ((bytes[index++] & MULTIPLE_TAG_MORE_MASK) == MULTIPLE_TAG_MORE_MASK);
        }

        // constructed may be null, as getTags passes it, and then only the tag number is produced.
        if (constructed != null) {
            constructed.set((bytes[startTag] & CONSTRUCTED_TLV_MASK) == CONSTRUCTED_TLV_MASK);
        }

        offset.set(index);

        return tag;
    }

    public static int decodeLen(byte[] bytes, AtomicInteger offset) throws ParseException {
        return decodeLen(bytes, offset, false);
    }

    /**
     * Returns the length and moves the cursor past all length bytes. A byte below 0x80 is the
     * length itself; otherwise its low seven bits count the big-endian bytes that follow. For
     * example, 81 C8 gives count 1 and length 200, and 82 01 00 gives 256.
     */
    public static int decodeLen(
            byte[] bytes,
            AtomicInteger offset,
            boolean isExtended) throws ParseException {

        final int LONG_FORM_LENGTH_MASK = 0x80;

        int index = offset.get();

        if (index >= bytes.length) {
            throw new ParseException("Decode length error");
        }

        int len = (bytes[index++] & 0x0FF);

        // With isExtended, the byte 0x80 itself is a short length of 128; without it, 0x80 means
        // zero following bytes and a length of 0.
        if ((isExtended && len > 128) || (isExtended == false && len >= 128)) {
            int count = (len & ~LONG_FORM_LENGTH_MASK);
            len = 0;

            for (int i = 0; i < count; i++) {
                if (index >= bytes.length) {
                    throw new ParseException("Decode length error");
                }

                len = len << 8;
                len += (bytes[index++] & 0x0FF);
            }
        }

        offset.set(index);

        return len;
    }

    /**
     * Throws when the value would run past the array or the length is negative, as a four-byte
     * length with its top bit set would be; otherwise moves the cursor to the value end.
     */
    private static void decodeValue(
            byte[] bytes,
            AtomicInteger offset,
            int len) throws ParseException {

        int start = offset.get();
        int end = offset.get() + len;

        if (start < 0 || len < 0 || end > bytes.length) {
            throw new ParseException("Decode TLV value error");
        }

        offset.set(end);
    }

    /**
     * Lists the tag numbers of consecutive items in data[start, end) without descending into
     * constructed values; an empty or inverted range gives an empty list. Each value is skipped by
     * its length, clamped to end when it overruns, and a decoding error ends the walk while
     * keeping the tags found so far.
     */
    public static List<Integer> getTags(byte[] data, int start, int end) {
        int valueLen = end - start;
        List<Integer> tags = new ArrayList<>();

        if (valueLen > 0) {
            while (start < end) {
                try {
                    AtomicInteger offset = new AtomicInteger(start);
                    int tagValue = decodeTag(data, offset, null);
                    tags.add(tagValue);
                    start = offset.get();

                    int len = 0;

                    // A tag in the last bytes of the range, with no room for a length, is kept
                    // with length 0, and the loop then stops because start has reached end.
                    if(start < end) {
                        len = decodeLen(data, offset);
                        start = offset.get();
                    }

                    // A zero length leaves start just after the length bytes, so the next item is
                    // read directly from there.
                    if (len > 0) {
                        if (start + len <= end) {
                            start += len;
                        } else {
                            start = end;
                        }
                    }
                } catch (ParseException e) {
                    start = end;
                }
            }
        }

        return tags;
    }

    @Override
    public int getTagInt() {
        return mTagInt;
    }

    @Override
    public byte[] getTag() {
        return mTag;
    }

    public boolean constructed() {
        return mConstructed;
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
        // Exclusive end of the value inside getData; for example, start 5 and length 200 give 205.
        return mValueOffset + mLenInt;
    }
}
