/*
 * Command extension that supplies the terminal profile carried by a command.
 */
package com.pelvatix.apduparser.extensions;

import com.pelvatix.apduparser.api.ITerminalProfile;

public interface ITerminalProfileExtension extends ICommandExtension {
    ITerminalProfile getTerminalProfile();
}
