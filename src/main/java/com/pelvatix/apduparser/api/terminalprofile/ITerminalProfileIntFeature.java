package com.pelvatix.apduparser.api.terminalprofile;

/**
 * Implemented by classes describing profile feature having value as integer.
 *  E.g. TIA/EIA-136-220-E RC Type Support is between 1 and 31.
 */
public interface ITerminalProfileIntFeature extends ITerminalProfileFeature {
    /**
     * Valid range depends on the feature, such as 1 to 31.
     */
    int value();
}
