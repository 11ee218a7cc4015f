/*
 * Records the names of the source and destination devices for a transaction.
 */
package com.pelvatix.apduparser.descriptable;

import com.pelvatix.apduparser.api.IDirection;
import com.pelvatix.apduparser.model.DeviceIdentity;

public class Direction implements IDirection
{
    private String mFrom;
    private String mTo;

    /**
     * Names are read once here, so later changes to the identities are not seen, and a null
     * identity throws.
     */
    public Direction(DeviceIdentity from, DeviceIdentity to)
    {
        mFrom = from.getDeviceName();
        mTo = to.getDeviceName();
    }

    @Override
    public String source()
    {
        return mFrom;
    }

    @Override
    public String destination()
    {
        return mTo;
    }
}
