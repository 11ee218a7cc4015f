/*
 * Holds an inclusion type and an offset that say how a node lies relative to a data block. Without
 * an offset it is 0.
 */
package com.pelvatix.apduparser.descriptable.data;

import com.pelvatix.apduparser.api.IDataValueDescriptable;

public class Inclusion implements IDataValueDescriptable.IInclusion {
    private Type mType;
    private int mOffset;

    public Inclusion(Type type) {
        this(type, 0);
    }

    public Inclusion(Type type, int offset) {
        mType = type;
        mOffset = offset;
    }

    @Override
    public Type type() {
        return mType;
    }

    @Override
    public int offset() {
        return mOffset;
    }
}
