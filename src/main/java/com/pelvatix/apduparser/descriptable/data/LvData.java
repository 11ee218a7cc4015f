/*
 * Parses one length-prefixed value. The length is decoded with BerTlv.decodeLen, in extended form
 * after setExtendedLen, and the value is then handed to an optional nested IDataParsable or stored
 * raw. mOffset records where parsing stopped, so getOffset is meaningful only after parse.
 * Inclusion is measured against mDataBlockOffset.
 */
package com.pelvatix.apduparser.descriptable.data;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.Descriptable;
import com.pelvatix.apduparser.exceptions.ParseException;
import com.pelvatix.apduparser.tlv.BerTlv;

import java.util.concurrent.atomic.AtomicInteger;

public class LvData extends Descriptable implements IDataParsable {
    private IDataParsable mDataParsable;
    private boolean mIsExtendedLen;
    private int mDataBlockOffset;
    /**
     * Position just past the bytes consumed by the last parse call, and 0 before the first call.
     */
    private int mOffset;

    public LvData(String description, int dataBlockOffset) {
        this(description, dataBlockOffset, null);
    }

    public LvData(String description, int dataBlockOffset, IDataParsable dataParsable) {
        setDescription(description);
        mDataBlockOffset = dataBlockOffset;
        mDataParsable = dataParsable;
    }

    public void setExtendedLen() {
        mIsExtendedLen = true;
    }

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        AtomicInteger offset = new AtomicInteger(start);
        try {
            int len = BerTlv.decodeLen(data, offset, mIsExtendedLen);
            int dataStart = offset.get();
            int dataEnd = dataStart + len;
            // Provisional; it is replaced by end when the value is truncated or the length fails
            // to decode.
            mOffset = dataEnd;
            // A zero length adds no child, but mOffset still moves past the length bytes.
            if (len > 0) {
                DataValueDescriptable item = new DataValueDescriptable(description());
                item.setInclusion(resolveInclusion(start, dataStart, dataEnd));
                if (dataEnd <= end) {
                    if (mDataParsable != null) {
                        mDataParsable.parse(data, dataStart, dataEnd, item);
                    } else {
                        item.setValue(data, dataStart, dataEnd);
                    }
                } else {
                    // A truncated value replaces the block-based inclusion with PARTIAL at offset
                    // 0. With dataStart 3, length 10 and end 8, five bytes are stored and mOffset
                    // becomes 8.
                    item.setInclusion(new Inclusion(IDataValueDescriptable.IInclusion.Type.PARTIAL));
                    item.setValue(data, dataStart, end);
                    mOffset = end;
                }
                root.addChild(item);
            }
        } catch (ParseException e) {
            // When the length cannot be decoded, an empty PARTIAL node with no description is
            // added and the rest of the range counts as consumed.
            DataValueDescriptable item = new DataValueDescriptable();
            item.setInclusion(new Inclusion(IDataValueDescriptable.IInclusion.Type.PARTIAL));
            mOffset = end;
            root.addChild(item);
        }
    }

    public int getOffset() {
        return mOffset;
    }

    /**
     * When the block offset falls inside the item, the offset is measured from dataStart: with
     * start 0, dataStart 2, a block at 5 and dataEnd 10, the offset is 3.
     */
    private Inclusion resolveInclusion(final int start, final int dataStart, final int dataEnd) {
        if (mDataBlockOffset <= start) {
            return new Inclusion(IDataValueDescriptable.IInclusion.Type.FULL);
        } else if (start < mDataBlockOffset && mDataBlockOffset < dataEnd) {
            return new Inclusion(IDataValueDescriptable.IInclusion.Type.PARTIAL, mDataBlockOffset - dataStart);
        } else {
            return new Inclusion(IDataValueDescriptable.IInclusion.Type.NONE);
        }
    }
}
