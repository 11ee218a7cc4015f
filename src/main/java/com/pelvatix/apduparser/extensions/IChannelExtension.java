/*
 * Command extension reporting a logical channel open or close and its number.
 */
package com.pelvatix.apduparser.extensions;

public interface IChannelExtension extends ICommandExtension {
    enum Operation {
        OPEN_CHANNEL,
        CLOSE_CHANNEL
    }
    Operation getOperation();
    int getChannelNumber();
}
