/*
 * Turns a byte range of BER-TLV items into child nodes of a root, like BerTlvParser, and also
 * marks where each item lies relative to a data block that begins at mDataBlockOffset. An item
 * that decodes normally gets FULL, PARTIAL or NONE inclusion from its start and end positions. The
 * first item that fails normal decoding is retried with BerTlv.forceDecode. That item, or the raw
 * rest of the bytes, becomes one PARTIAL node that runs to end, and the loop then stops.
 */
package com.pelvatix.apduparser.descriptable.data;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.tlv.BerTlv;

import java.util.concurrent.atomic.AtomicInteger;

public class BerTlvChainParser extends BerTlvParser {
    /**
     * Index into data at which the data block starts; items that start before it are reported as
     * NONE or PARTIAL.
     */
    int mDataBlockOffset;

    public BerTlvChainParser(Class clazz, int dataBlockOffset) {
        super(clazz);
        this.mDataBlockOffset = dataBlockOffset;
    }

    @Override
    protected void parseBerTlvData(DataValueDescriptable root, Class parentType, byte[] data, int start, int end) {
        AtomicInteger childOffset = new AtomicInteger(start);
        while (childOffset.get() < end) {
            // The start is saved first because decode advances childOffset past the whole item.
            final int berTlvStart = childOffset.get();
            BerTlv berTlv = BerTlv.decode(data, childOffset);
            final int berTlvEnd = childOffset.get();
            DataValueDescriptable dataValueDescriptable;
            if (berTlv != null) {
                dataValueDescriptable = parseBerTlvItem(parentType, berTlv);
                dataValueDescriptable.setInclusion(resolveInclusion(
                        berTlvStart, berTlvEnd, berTlv.getLenInt()));
                root.addChild(dataValueDescriptable);
            } else {
                // Stays 0 when the forced item has no length, and in that case no value is set on
                // the node.
                int offset = 0;
                berTlv = BerTlv.forceDecode(data, childOffset);
                if (berTlv != null) {
                    dataValueDescriptable = parseBerTlvItem(parentType, berTlv);
                    if (berTlv.getLen() != null) {
                        final int valueStart = berTlv.getValueStart();
                        // The value runs to end instead of to a declared value end, so every
                        // remaining byte is kept in this node.
                        dataValueDescriptable.setValue(data, valueStart, end);
                        // Counts how many value bytes lie before the block: with a block offset of
                        // 10 and a valueStart of 6, offset is 4.
                        offset = (valueStart < mDataBlockOffset) ? (mDataBlockOffset - valueStart) : 0;
                    }
                } else {
                    dataValueDescriptable = new DataValueDescriptable();
                    final int dataStart = childOffset.get();
                    dataValueDescriptable.setUnknown(data, dataStart, end);
                    offset = (dataStart < mDataBlockOffset) ? (mDataBlockOffset - dataStart) : 0;
                }
                dataValueDescriptable.setInclusion(new Inclusion(IDataValueDescriptable.IInclusion.Type.PARTIAL, offset));
                // Jumping to end ends the loop, so no bytes after a failed item are decoded as
                // further items.
                childOffset.set(end);
                root.addChild(dataValueDescriptable);
            }
        }
    }

    /**
     * FULL when the item starts at or after the block offset, NONE when it ends at or before it,
     * and PARTIAL when the offset falls strictly inside the item. For an item at 2..12 with 8
     * value bytes and a block at 5, dataStart is 4 and offset is 1. An offset inside the tag or
     * length bytes gives 0.
     */
    private Inclusion resolveInclusion(final int berTlvStart, final int berTlvEnd, final int dataLen) {
        Inclusion inclusion;
        if (mDataBlockOffset <= berTlvStart) {
            inclusion = new Inclusion(IDataValueDescriptable.IInclusion.Type.FULL);
        } else if (berTlvStart < mDataBlockOffset && mDataBlockOffset < berTlvEnd) {
            final int dataStart = berTlvEnd - dataLen;
            final int offset = (dataStart < mDataBlockOffset) ? (mDataBlockOffset - dataStart) : 0;
            inclusion = new Inclusion(IDataValueDescriptable.IInclusion.Type.PARTIAL, offset);
        } else {
            inclusion = new Inclusion(IDataValueDescriptable.IInclusion.Type.NONE);
        }
        return inclusion;
    }
}
