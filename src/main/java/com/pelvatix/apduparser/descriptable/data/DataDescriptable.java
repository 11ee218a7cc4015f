/*
 * Pairs an item's encoded bytes with its parsed value tree. The encoded bytes are fixed at
 * construction, but the value tree can be replaced later through setValueDescription.
 */
package com.pelvatix.apduparser.descriptable.data;

import com.pelvatix.apduparser.api.IDataDescriptable;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.Descriptable;

public class DataDescriptable extends Descriptable implements IDataDescriptable {
    /**
     * Holds the array reference it is given.
     */
    private final byte[] mEncoded;
    private IDataValueDescriptable mValueDescription;

    public DataDescriptable(byte[] encoded) {
        this.mEncoded = encoded;
    }

    public DataDescriptable(byte[] encoded, IDataValueDescriptable valueDescription) {
        this.mEncoded = encoded;
        setValueDescription(valueDescription);
    }

    /**
     * Creates a copy of {@link IDataDescriptable} object.
     *
     * @param obj object to clone
     * @return created copy of the object
     */
    public static DataDescriptable copyOf(final IDataDescriptable obj) {
        if (obj == null) {
            return null;
        }
        // Builds the new object from whatever obj.encoded() and obj.value() return; it makes no
        // copies of its own.
        return new DataDescriptable(obj.encoded(), obj.value());
    }

    public void setValueDescription(IDataValueDescriptable valueDescription) {
        this.mValueDescription = valueDescription;
    }

    @Override
    public byte[] encoded() {
        return mEncoded;
    }

    @Override
    public IDataValueDescriptable value() {
        return mValueDescription;
    }
}
