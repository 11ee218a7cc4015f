/*
 * Node of a decoded data tree holding tag, length, value bytes and child nodes. Its inclusion
 * tells whether the node is fully, partly or not included, and at which offset.
 */
package com.pelvatix.apduparser.api;

import java.io.Serializable;
import java.util.List;

public interface IDataValueDescriptable extends IDescriptable, IValueDescriptable
{
    public interface IInclusion extends Serializable
    {
        enum Type
        {
            FULL,
            PARTIAL,
            NONE
        }
        Type type();
        int offset();
    };

    byte[] tag();
    int length();
    byte[] value();
    List<IDataValueDescriptable> children();
    IInclusion inclusion();
}
