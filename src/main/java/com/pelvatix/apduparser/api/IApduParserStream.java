package com.pelvatix.apduparser.api;

/**
 * Interface is mainly used to parse APDUs data stream.
 * It provides logic to cut data to appropriate APDU
 * fragments
 *
 */
public interface IApduParserStream
{
    /**
     * May return null when the buffer yields no transaction.
     */
    ITransaction parse(byte[] buffer);
}
