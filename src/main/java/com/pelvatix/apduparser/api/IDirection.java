/*
 * Serializable pair of source and destination names for a transfer.
 */
package com.pelvatix.apduparser.api;

import java.io.Serializable;

public interface IDirection extends Serializable
{
    String source();
    String destination();
}
