/*
 * Wraps one raw response APDU. It always keeps the raw bytes and the timestamp, and it builds the
 * status word holder, the data holder and the response length only when the response is valid.
 * Setters add descriptions only to parts that exist.
 */
package com.pelvatix.apduparser.descriptable;

import com.pelvatix.apduparser.api.IDataDescriptable;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.api.IResponseApdu;
import com.pelvatix.apduparser.api.IStatusValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataDescriptable;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.model.apdu.RawApduResponse;

public class ResponseApdu extends Descriptable implements IResponseApdu
{
    private byte[] mApdu;
    private StatusValueDescriptable mStatus;
    /**
     * Stays 0 for an invalid response, since it is set only in the valid branch.
     */
    private int mLr;
    private DataDescriptable mData;
    private long mTs;

    public ResponseApdu(RawApduResponse rawApduResponse)
    {
        mApdu = rawApduResponse.apdu();
        mTs = rawApduResponse.ts();

        if (rawApduResponse.valid())
        {
            mStatus = new StatusValueDescriptable(rawApduResponse.sw1(), rawApduResponse.sw2());

            if (rawApduResponse.hasData())
            {
                mData = new DataDescriptable(rawApduResponse.data());
            }

            mLr = rawApduResponse.lr();
        }
    }

    /**
     * Does nothing if either the status holder or the model status is missing. Otherwise it copies
     * both the type and the description from the model.
     */
    public void setStatusDescription(Status status)
    {
        if (mStatus != null && status != null)
        {
            mStatus.setType(status.getType());
            mStatus.setDescription(status.getDescription());
        }
    }

    public void setDataDescription(IDataValueDescriptable dataValueDescription)
    {
        setDataDescription(dataValueDescription, null);
    }

    /**
     * The two inputs are applied one at a time, so a null argument leaves that part unchanged.
     * With no data, nothing happens.
     */
    public void setDataDescription(IDataValueDescriptable dataValueDescription, String description)
    {
        if (mData != null)
        {
            if (description != null)
            {
                mData.setDescription(description);
            }

            if (dataValueDescription != null)
            {
                mData.setValueDescription(dataValueDescription);
            }
        }
    }

    /**
     * Gives null when the response has no data or is invalid, so callers must check for null
     * before using the bytes.
     */
    public byte[] getDataEncoded()
    {
        return mData != null ? mData.encoded() : null;
    }

    @Override
    public byte[] apdu()
    {
        return mApdu;
    }

    @Override
    public IStatusValueDescriptable status()
    {
        return mStatus;
    }

    @Override
    public IDataDescriptable data()
    {
        return mData;
    }

    @Override
    public int lr()
    {
        return mLr;
    }

    @Override
    public long ts()
    {
        return mTs;
    }
}
