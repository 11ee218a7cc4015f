package com.pelvatix.apduparser.extensions;

/**
 * Marker interface with no methods; each sub-interface adds its own data.
 */
public interface ICommandExtension {
    // Here will be saved all additional data not depends on specification
    // It can be used as a signal that this data can be used for some actions.
}
