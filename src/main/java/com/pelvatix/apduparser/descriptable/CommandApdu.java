/*
 * Wraps one raw command APDU as a describable object. The constructor always keeps the raw bytes
 * and the timestamp, but it builds the class, instruction, P1, P2 and data holders only when the
 * raw command is valid. Each package-private setter attaches descriptions to a part that exists
 * and does nothing otherwise. For an invalid command, the setters can therefore be called without
 * null checks and are simply ignored.
 */
package com.pelvatix.apduparser.descriptable;

import com.pelvatix.apduparser.api.IByteValueDescriptable;
import com.pelvatix.apduparser.api.IClaValueDescriptable;
import com.pelvatix.apduparser.api.ICommandApdu;
import com.pelvatix.apduparser.api.IDataDescriptable;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataDescriptable;
import com.pelvatix.apduparser.model.apdu.RawApduCommand;

import java.util.List;

public class CommandApdu extends Descriptable implements ICommandApdu
{
    /**
     * The array reference given by the raw command, returned unchanged by apdu() with no copy
     * made.
     */
    private byte[] mApdu;
    private ClaValueDescriptable mCla;
    private ByteValueDescriptable mIns;
    private ByteValueDescriptable mP1;
    private ByteValueDescriptable mP2;
    /**
     * mLc and mLe stay 0 when the raw command is invalid, because they are assigned only inside
     * the valid branch.
     */
    private int mLc;
    private int mLe;
    /**
     * Null when the command is invalid or carries no data, so data() can return null even for a
     * valid command.
     */
    private DataDescriptable mData;
    private long mTs;

    CommandApdu(RawApduCommand rawApduCommand)
    {
        mApdu = rawApduCommand.apdu();
        mTs = rawApduCommand.ts();

        if (rawApduCommand.valid())
        {
            mCla = new ClaValueDescriptable(rawApduCommand.cla());
            mIns = new ByteValueDescriptable(rawApduCommand.ins());
            mP1 = new ByteValueDescriptable(rawApduCommand.p1());
            mP2 = new ByteValueDescriptable(rawApduCommand.p2());

            // Data is wrapped only when present, which lets the description setter tell "no data"
            // apart by a null check.
            if (rawApduCommand.hasData())
            {
                mData = new DataDescriptable(rawApduCommand.data());
            }

            mLc = rawApduCommand.lc();
            mLe = rawApduCommand.le();
        }
    }

    void setClaDescription(com.pelvatix.apduparser.model.Class clazz)
    {
        if (mCla != null)
        {
            mCla.setValue(clazz);
        }
    }

    void setInsDescription(String value)
    {
        if (mIns != null)
        {
            mIns.setDescription(value);
        }
    }

    void setP1Description(List<String> value)
    {
        if (mP1 != null)
        {
            mP1.setDescription(value);
        }
    }

    void setP2Description(List<String> value)
    {
        if (mP2 != null)
        {
            mP2.setDescription(value);
        }
    }

    /**
     * A null description is ignored, so any earlier value description stays in place.
     */
    void setDataDescription(IDataValueDescriptable dataValueDescription)
    {
        if (mData != null && dataValueDescription != null)
        {
            mData.setValueDescription(dataValueDescription);
        }
    }

    @Override
    public byte[] apdu()
    {
        return mApdu;
    }

    @Override
    public IClaValueDescriptable cla()
    {
        return mCla;
    }

    @Override
    public IByteValueDescriptable ins()
    {
        return mIns;
    }

    @Override
    public IByteValueDescriptable p1()
    {
        return mP1;
    }

    @Override
    public IByteValueDescriptable p2()
    {
        return mP2;
    }

    @Override
    public int lc()
    {
        return mLc;
    }

    @Override
    public int le()
    {
        return mLe;
    }

    @Override
    public IDataDescriptable data()
    {
        return mData;
    }

    @Override
    public long ts()
    {
        return mTs;
    }
}
