/*
 * Decoded status word giving SW1, SW2 and the processing or error category they belong to.
 */
package com.pelvatix.apduparser.api;

public interface IStatusValueDescriptable extends IValueDescriptable
{
    public enum Type
    {
        NORMAL_PROCESSING,
        POSTPONED_PROCESSING,
        WARNING,
        EXECUTION_ERROR,
        CHECKING_ERROR,
        APPLICATION_ERRORS
    };

    byte sw1();
    byte sw2();
    Type type();
}
