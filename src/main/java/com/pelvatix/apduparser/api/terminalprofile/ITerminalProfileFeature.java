package com.pelvatix.apduparser.api.terminalprofile;

import com.pelvatix.apduparser.api.IDescriptable;

/**
 * Interface for feature having bit and value, e.g. UICC supports eUICC
 */
public interface ITerminalProfileFeature extends IDescriptable {

    /**
     * Tells callers which sub-interface's value() to read: boolean or integer.
     */
    enum Type {
        BOOLEAN,
        INTEGER
    }

    Type type();
}
