/*
 * Command extension that supplies an IDirection value for a command.
 */
package com.pelvatix.apduparser.extensions;

import com.pelvatix.apduparser.api.IDirection;

public interface IDirectionExtension extends ICommandExtension {
    IDirection getDirection();
}
