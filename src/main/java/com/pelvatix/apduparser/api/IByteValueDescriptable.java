/*
 * A value description paired with the single byte it describes.
 */
package com.pelvatix.apduparser.api;

public interface IByteValueDescriptable extends IValueDescriptable
{
    byte value();
}
