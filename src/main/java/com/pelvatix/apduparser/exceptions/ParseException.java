/*
 * Checked exception carrying only a message describing a parsing failure.
 */
package com.pelvatix.apduparser.exceptions;

public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
