/*
 * A numbered session of a given type that can point to a parent session, forming a chain. It
 * records whether the session is complete, and it can be copied together with its whole parent
 * chain.
 */
package com.pelvatix.apduparser.descriptable;

import com.pelvatix.apduparser.api.ISession;

public class Session extends Descriptable implements ISession, Cloneable
{
    private long mId;
    private Type mType;
    private boolean mCompleted;
    private Session mParent;

    public Session(long id, Type type)
    {
        mId = id;
        mType = type;
        mCompleted = false;
    }

    public void setParent(Session parent)
    {
        mParent = parent;
    }

    public Session getParent()
    {
        return mParent;
    }

    /**
     * Completion can only be switched on. No method clears it.
     */
    public void setCompleted()
    {
        mCompleted = true;
    }

    @Override
    public Session clone()
    {
        Session clone = null;

        try
        {
            clone = (Session) super.clone();

            if(mParent != null)
            {
                clone.mParent = mParent.clone();
            }
        }
        catch (CloneNotSupportedException e) {}

        return clone;
    }

    @Override
    public long id()
    {
        return mId;
    }

    @Override
    public Type type()
    {
        return mType;
    }

    @Override
    public ISession parent()
    {
        return mParent;
    }

    @Override
    public boolean completed()
    {
        return mCompleted;
    }
}
