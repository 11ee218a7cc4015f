/*
 * Serializable base giving a short description and longer detail text.
 */
package com.pelvatix.apduparser.api;

import java.io.Serializable;

public interface IDescriptable extends Serializable
{
    String description();
    String detailInfo();
}
