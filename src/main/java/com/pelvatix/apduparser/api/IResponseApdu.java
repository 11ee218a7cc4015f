package com.pelvatix.apduparser.api;

public interface IResponseApdu extends IDescriptable
{
    byte[] apdu();
    /**
     * The status word, kept apart from the response data field.
     */
    IStatusValueDescriptable status();
    IDataDescriptable data();
    /**
     * Lr - length of response data field
     */
    int lr();

    /**
     * Timestamp
     */
    long ts();
}
