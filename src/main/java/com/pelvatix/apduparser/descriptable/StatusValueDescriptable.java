/*
 * Holds the two status bytes of a response together with a type that is set after construction.
 */
package com.pelvatix.apduparser.descriptable;

import com.pelvatix.apduparser.api.IStatusValueDescriptable;

class StatusValueDescriptable extends ValueDescriptable implements IStatusValueDescriptable
{
    private byte mSw1;
    private byte mSw2;
    /**
     * Null until setType is called, which ResponseApdu does only when a model status is supplied.
     */
    private Type mType;

    StatusValueDescriptable(byte sw1, byte sw2)
    {
        mSw1 = sw1;
        mSw2 = sw2;
    }

    void setType(Type type)
    {
        mType = type;
    }

    @Override
    public byte sw1()
    {
        return mSw1;
    }

    @Override
    public byte sw2()
    {
        return mSw2;
    }

    @Override
    public Type type()
    {
        return mType;
    }
}
