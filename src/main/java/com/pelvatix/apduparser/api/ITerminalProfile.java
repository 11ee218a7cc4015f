/*
 * Serializable holder exposing the profile as a list of ITerminalProfileByte entries.
 */
package com.pelvatix.apduparser.api;

import com.pelvatix.apduparser.api.terminalprofile.ITerminalProfileByte;

import java.io.Serializable;
import java.util.List;

/**
 * Provides terminal profile bytes
 *
 */
public interface ITerminalProfile extends Serializable
{
    List<ITerminalProfileByte> bytes();
}
