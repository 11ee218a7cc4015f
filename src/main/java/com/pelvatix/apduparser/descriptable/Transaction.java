/*
 * Brings together one command and response pair built from a raw transaction. It also holds a
 * direction, a session, a current location, a TPDU list, a validity flag and a tag. The set
 * methods are the means by which descriptions reach the command and response, since those objects
 * expose only read accessors through the interface. Each such setter passes straight through to
 * the wrapped APDU, whose own null checks decide whether anything changes.
 */
package com.pelvatix.apduparser.descriptable;

import com.pelvatix.apduparser.api.ICommandApdu;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.api.IDirection;
import com.pelvatix.apduparser.api.IResponseApdu;
import com.pelvatix.apduparser.api.ISession;
import com.pelvatix.apduparser.api.ITransaction;
import com.pelvatix.apduparser.api.location.ICurrentLocation;
import com.pelvatix.apduparser.api.tpdu.ITpduTransaction;
import com.pelvatix.apduparser.model.DeviceIdentity;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.model.apdu.RawApduTransaction;

import java.util.List;

public class Transaction extends Descriptable implements ITransaction
{
    /**
     * Both APDUs are created in the constructor and never replaced, so the delegating setters
     * always have a target.
     */
    private final CommandApdu mCApdu;
    private final ResponseApdu mRApdu;
    private IDirection mDirection;
    private ISession mSession;
    private ICurrentLocation mCurrentLocation;
    private List<ITpduTransaction> mTpduList;
    /**
     * False until setValid is called, and the tag is 0 until setTag is called.
     */
    private boolean mValid;
    private short mTag;

    /**
     * The raw command and response must be non-null. The direction starts as terminal to UICC
     * until setDirection replaces it, and the TPDU list is kept as the same reference the raw
     * transaction returns.
     */
    public Transaction(RawApduTransaction rawTransaction)
    {
        mCApdu = new CommandApdu(rawTransaction.command());
        mRApdu = new ResponseApdu(rawTransaction.response());

        DeviceIdentity source = new DeviceIdentity(DeviceIdentity.Type.TERMINAL);
        DeviceIdentity destination = new DeviceIdentity(DeviceIdentity.Type.UICC);

        mDirection = new Direction(source, destination);
        mTpduList = rawTransaction.tpduList();
    }

    public void setClaDescription(com.pelvatix.apduparser.model.Class clazz)
    {
        mCApdu.setClaDescription(clazz);
    }

    public void setInsDescription(String value)
    {
        mCApdu.setInsDescription(value);
    }

    public void setP1Description(List<String> value)
    {
        mCApdu.setP1Description(value);
    }

    public void setP2Description(List<String> value)
    {
        mCApdu.setP2Description(value);
    }

    public void setCommandDataDescription(IDataValueDescriptable value)
    {
        mCApdu.setDataDescription(value);
    }

    /**
     * Sets the command's description through Descriptable, which the command APDU extends.
     */
    public void setCommandDescription(String value)
    {
        mCApdu.setDescription(value);
    }

    public void setCommandDetailDescription(String value)
    {
        mCApdu.setDetailInfo(value);
    }

    public void setStatusDescription(Status status)
    {
        mRApdu.setStatusDescription(status);
    }

    /**
     * Uses the one-argument form, so only the value description is set and the data object's own
     * description text is left unchanged.
     */
    public void setResponseDataDescription(IDataValueDescriptable value)
    {
        mRApdu.setDataDescription(value);
    }

    public void setDirection(IDirection direction)
    {
        mDirection = direction;
    }

    /**
     * Takes the concrete Session but stores it as an ISession, so session() returns the same
     * object without exposing its setters.
     */
    public void setSession(Session session)
    {
        mSession = session;
    }

    public void setCurrentLocation(ICurrentLocation currentLocation)
    {
        mCurrentLocation = currentLocation;
    }

    public boolean valid()
    {
        return mValid;
    }

    public void setValid(boolean valid)
    {
        mValid = valid;
    }

    @Override
    public ICommandApdu capdu()
    {
        return mCApdu;
    }

    @Override
    public IResponseApdu rapdu()
    {
        return mRApdu;
    }

    @Override
    public IDirection direction()
    {
        return mDirection;
    }

    @Override
    public ISession session()
    {
        return mSession;
    }

    @Override
    public ICurrentLocation currentLocation()
    {
        return mCurrentLocation;
    }

    @Override
    public List<ITpduTransaction> tpduList()
    {
        return mTpduList;
    }

    @Override
    public void setTag(short tag)
    {
        mTag = tag;
    }

    @Override
    public short getTag()
    {
        return mTag;
    }
}
