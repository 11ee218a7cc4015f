/*
 * Control surface for a background APDU log parser: listener, options, start, stop, running state
 * and terminal profile, plus the supported input file formats.
 */
package com.pelvatix.apduparser.api;

public interface IApduParser
{
    enum FileFormat
    {
        TXT,
        DLF,
        DLFU,
        COMPRION,
        ESM
    }

    void setListener(IEventListener listener);

    void startParsing();

    void stopParsing();

    boolean running();

    void setAutoReset(boolean enable);

    void setEuiccTestMode(boolean enable);

    void setM2MCredentials(byte[] kic);

    ITerminalProfile getTerminalProfile();
}
