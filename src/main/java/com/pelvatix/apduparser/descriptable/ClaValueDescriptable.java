/*
 * Describes a command class byte: the raw byte plus the fields read from a model Class, namely
 * type, proprietary standard name, secure messaging, command chaining, logical channel number and
 * description text. The object is built with only the byte and is filled later by one setValue
 * call, which copies every field from the model.
 */
package com.pelvatix.apduparser.descriptable;

import com.pelvatix.apduparser.api.IClaValueDescriptable;

class ClaValueDescriptable extends ByteValueDescriptable implements IClaValueDescriptable
{
    private Type mType;
    private String mStandardName;
    private SecureMessaging mSecureMessaging;
    private CommandChaining mCommandChaining;
    /**
     * Stays 0 until setValue runs, so 0 is also what an object that was never described reports.
     */
    private int mLogicalChannelNumber;

    /**
     * Type, standard name, secure messaging and command chaining are null until setValue is
     * called.
     */
    ClaValueDescriptable(byte value)
    {
        super(value);
    }

    /**
     * The model must not be null, because each getter is called on it without a check. Every field
     * is overwritten on each call. The description list is replaced only when the model's
     * description is non-null.
     */
    void setValue(com.pelvatix.apduparser.model.Class clazz)
    {
        setType(clazz.getType());
        setProprietaryStandardName(clazz.getProprietaryStandardName());
        setCommandChaining(clazz.getCommandChaining());
        setSecureMessaging(clazz.getSecureMessaging());
        setLogicalChannelNumber(clazz.getLogicalChannelNumber());
        setDescription(clazz.getDescription());
    }

    void setType(Type type)
    {
        this.mType = type;
    }

    private void setProprietaryStandardName(String standardName)
    {
        this.mStandardName = standardName;
    }

    private void setSecureMessaging(SecureMessaging secureMessaging)
    {
        this.mSecureMessaging = secureMessaging;
    }

    private void setCommandChaining(CommandChaining commandChaining)
    {
        this.mCommandChaining = commandChaining;
    }

    private void setLogicalChannelNumber(int logicalChannelNumber)
    {
        this.mLogicalChannelNumber = logicalChannelNumber;
    }

    @Override
    public Type type()
    {
        return mType;
    }

    @Override
    public String proprietaryStandardName()
    {
        return mStandardName;
    }

    @Override
    public SecureMessaging secureMessaging()
    {
        return mSecureMessaging;
    }

    @Override
    public CommandChaining commandChaining()
    {
        return mCommandChaining;
    }

    @Override
    public int logicalChannelNumber()
    {
        return mLogicalChannelNumber;
    }
}
