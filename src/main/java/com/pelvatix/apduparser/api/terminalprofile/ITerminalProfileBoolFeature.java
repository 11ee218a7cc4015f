package com.pelvatix.apduparser.api.terminalprofile;

/**
 * Implemented by classes that describes profile feature that has boolean value, e.g. "Sample"
 *   feature that has "Y" or "N" value.
 */
public interface ITerminalProfileBoolFeature extends ITerminalProfileFeature {
    /**
     * Boolean counterpart of the int feature; callers choose between them via type().
     */
    boolean value();
}
