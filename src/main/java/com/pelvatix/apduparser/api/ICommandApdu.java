package com.pelvatix.apduparser.api;

/**
 * This info class contain a info about a given command APDU
 *
 */
public interface ICommandApdu extends IDescriptable
{
    /**
     * The whole command as bytes. The accessors below describe its fields.
     */
    byte[] apdu();
    IClaValueDescriptable cla();
    IByteValueDescriptable ins();
    IByteValueDescriptable p1();
    IByteValueDescriptable p2();
    IDataDescriptable data();
    /**
     * Lc - length of command data field
     */
    int lc();
    /**
     * Le - maximum length of response data field
     */
    int le();

    /**
     * Timestamp
     */
    long ts();
}
