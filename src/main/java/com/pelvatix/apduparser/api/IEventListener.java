package com.pelvatix.apduparser.api;

/**
 * Listener interface used for general purpose
 *
 */
public interface IEventListener
{
    /**
     * Called on the parser's reading thread, not on the thread that started parsing.
     */
    void onParsingStarted();
    void onParsingProgress(ITransaction transaction);
    void onParsingStopped();
    void onParsingFailed(Throwable error);
}
