/*
 * Decoded class byte: besides the raw byte, it gives the interindustry or proprietary type, the
 * proprietary standard name, secure messaging mode, chaining position and logical channel number.
 */
package com.pelvatix.apduparser.api;

public interface IClaValueDescriptable extends IByteValueDescriptable
{
    public enum SecureMessaging
    {
        NONE,
        PROPRIETARY,
        COMMAND_HEADER_NOT_AUTHENTICATED,
        COMMAND_HEADER_AUTHENTICATED
    };
    public enum CommandChaining
    {
        NOT_SUPPORTED,
        LAST_OF_CHAIN,
        NOT_LAST_OF_CHAIN
    };
    public enum Type
    {
        INTERINDUSTRY,
        PROPRIETARY
    }



    Type type();
    String proprietaryStandardName();
    SecureMessaging secureMessaging();
    CommandChaining commandChaining();
    int logicalChannelNumber();
}
