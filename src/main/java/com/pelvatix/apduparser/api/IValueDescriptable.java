/*
 * Serializable base yielding a list of description lines for a value.
 */
package com.pelvatix.apduparser.api;

import java.io.Serializable;
import java.util.List;

public interface IValueDescriptable extends Serializable
{
    List<String> valueDescription();
}
