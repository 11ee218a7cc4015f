/*
 * Data field given as its encoded bytes plus a decoded value tree.
 */
package com.pelvatix.apduparser.api;

public interface IDataDescriptable extends IDescriptable
{
    byte[] encoded();
    IDataValueDescriptable value();
}
