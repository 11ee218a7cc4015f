/*
 * Holds one byte together with the ordered text lines that describe it, which are stored in the
 * list kept by ValueDescriptable.
 */
package com.pelvatix.apduparser.descriptable;

import com.pelvatix.apduparser.api.IByteValueDescriptable;

import java.util.List;

class ByteValueDescriptable extends ValueDescriptable implements IByteValueDescriptable
{
    /**
     * Returns null for null input; otherwise the copy gets its own description list filled with
     * the source's entries, so later edits to one list do not show in the other.
     */
    static ByteValueDescriptable copyOf(IByteValueDescriptable valueDescribable)
    {
        if (valueDescribable == null)
        {
            return null;
        }

        return new ByteValueDescriptable(valueDescribable.value(), valueDescribable.valueDescription());
    }

    private byte mValue;

    ByteValueDescriptable(byte value)
    {
        mValue = value;
    }

    ByteValueDescriptable(byte value, String description)
    {
        super(description);

        mValue = value;
    }

    ByteValueDescriptable(byte value, List<String> description)
    {
        super(description);

        mValue = value;
    }

    @Override
    public byte value()
    {
        return mValue;
    }
}
