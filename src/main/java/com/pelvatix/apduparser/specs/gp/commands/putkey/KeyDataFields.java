/*
 * Splits the key data field of a key-loading command into one "Key Data Field" block per key and
 * adds each block to the supplied root. Each key is read as a run of key type and key component
 * block pairs, then a key check value. In the extended format, flagged by a leading 0xFF, a key
 * usage qualifier and a key access field follow. All steps read from the shared cursor start,
 * which each LvData step moves forward through getOffset. mDataBlockOffset marks where inclusion
 * switches from NONE to FULL.
 */
package com.pelvatix.apduparser.specs.gp.commands.putkey;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.descriptable.data.Inclusion;
import com.pelvatix.apduparser.descriptable.data.LvData;
import com.pelvatix.apduparser.specs.gp.objects.KeyAccess;
import com.pelvatix.apduparser.specs.gp.objects.KeyType;
import com.pelvatix.apduparser.specs.gp.objects.KeyUsageQualifier;
import com.pelvatix.apduparser.utils.Utils;

public class KeyDataFields implements IDataParsable {
    /**
     * First key identifier; the n-th block found is labelled with this value plus n, so a value of
     * 0x01 gives Key Id 01, 02, 03 for three keys.
     */
    private int mKeyIdentifier;
    /**
     * Data position from which parsed bytes count as included; items starting at or after it are
     * FULL, earlier ones NONE or PARTIAL.
     */
    private int mDataBlockOffset;

    public KeyDataFields(int keyIdentifier, int dataBlockOffset) {
        this.mKeyIdentifier = keyIdentifier;
        this.mDataBlockOffset = dataBlockOffset;
    }

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        int valueLen = end - start;
        if (valueLen > 0) {
            int idCounter = 0;
            while (start < end) {
                // A first byte of 0xFF selects the extended format, which widens each key type to
                // two bytes and adds the usage and access fields at the end of the key.
                boolean isExtendedFormat = data[start] == (byte) 0xFF;
                DataValueDescriptable block = new DataValueDescriptable("Key Data Field");
                block.addValueDescription(Utils.usFormat("Key Id %02X", mKeyIdentifier + idCounter++));
                block.setInclusion(mDataBlockOffset <= start ? new Inclusion(IDataValueDescriptable.IInclusion.Type.FULL) : new Inclusion(IDataValueDescriptable.IInclusion.Type.NONE));
                int keyTypeCounter = 0;
                do {
                    if (start < end) {
                        DataValueDescriptable item = new DataValueDescriptable(Utils.usFormat("Key Type %d", ++keyTypeCounter));
                        int offset = isExtendedFormat ? 2 : 1;
                        int keyTypeEnd = start + offset;
                        IDataParsable keyType = new KeyType();
                        keyType.parse(data, start, keyTypeEnd, item);
                        Inclusion inclusion;
                        if (mDataBlockOffset <= start) {
                            inclusion = new Inclusion(IDataValueDescriptable.IInclusion.Type.FULL);
                        } else if (start < mDataBlockOffset && mDataBlockOffset < keyTypeEnd) {
                            inclusion = new Inclusion(IDataValueDescriptable.IInclusion.Type.PARTIAL, mDataBlockOffset - start);
                        } else {
                            inclusion = new Inclusion(IDataValueDescriptable.IInclusion.Type.NONE);
                        }
                        item.setInclusion(inclusion);
                        block.addChild(item);
                        start += offset;
                    }
                    // The component block is read with an extended length and is added straight to
                    // the key block, not under the key type item.
                    if (start < end) {
                        LvData lvData = new LvData(Utils.usFormat("Key Component Block %d", keyTypeCounter), mDataBlockOffset);
                        lvData.setExtendedLen();
                        lvData.parse(data, start, end, block);
                        start = lvData.getOffset();
                    }
                } while (!(start >= end || Utils.inRangeIncludeEnd(data[start], 0, 0x7F)));
                if (start < end) {
                    LvData lvData = new LvData("Key Check Value", mDataBlockOffset);
                    lvData.parse(data, start, end, block);
                    start = lvData.getOffset();
                }
                // Each trailing field is read only while bytes remain, so a block can end early
                // when the data runs out.
                if ((start < end) && isExtendedFormat) {
                    LvData lvData = new LvData(null, mDataBlockOffset, new KeyUsageQualifier());
                    lvData.parse(data, start, end, block);
                    start = lvData.getOffset();
                }
                if ((start < end) && isExtendedFormat) {
                    LvData lvData = new LvData(null, mDataBlockOffset, new KeyAccess());
                    lvData.parse(data, start, end, block);
                    start = lvData.getOffset();
                }
                // The outer loop then reads the next key from wherever the last field left start,
                // until end is reached.
                root.addChild(block);
            }
        }
    }
}
