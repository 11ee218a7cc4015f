/*
 * Session with an id, an ISO, CAT or proactive type, a parent session and a completed flag.
 */
package com.pelvatix.apduparser.api;

/**
 * Provides information about APDU session
 */
public interface ISession extends IDescriptable {

    enum Type {
        ISO,
        CAT,
        PROACTIVE
    }

    long id();
    Type type();
    ISession parent();
    boolean completed();
}
