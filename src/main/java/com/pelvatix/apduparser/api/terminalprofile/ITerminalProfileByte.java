/*
 * Describes one terminal profile byte and splits it into features, each of them either boolean or
 * integer by its type.
 */
package com.pelvatix.apduparser.api.terminalprofile;

import com.pelvatix.apduparser.api.IDescriptable;

import java.util.List;

public interface ITerminalProfileByte extends IDescriptable {
    List<ITerminalProfileFeature> features();
}
