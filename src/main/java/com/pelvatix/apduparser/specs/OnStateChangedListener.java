/*
 * Holds the state that BaseSpecParser keeps outside itself: channel opens and closes, the current
 * file, the terminal profile and chained command data. Channel state is keyed by logical channel.
 */
package com.pelvatix.apduparser.specs;

import com.pelvatix.apduparser.api.ITerminalProfile;
import com.pelvatix.apduparser.descriptable.location.CurrentLocation;
import com.pelvatix.apduparser.extensions.ILocationExtension;

public interface OnStateChangedListener {
    // Channels
    void onChannelOpened(int channel, int localChannel);
    void onChannelClosed(int localChannel);

    // Location
    CurrentLocation onChannelLocationChanged(int channel, ILocationExtension extension);

    // Terminal profile
    void onTerminalProfileAvailable(ITerminalProfile terminalProfile);

    // Data chain progress notifier
    byte[] onChannelDataChainProgress(int localChannel, byte[] data);
    /**
     * Called after onChannelDataChainProgress once the extension reports the chain complete.
     */
    void onChannelDataChainCompleted(int localChannel);
}
