/*
 * Gives the current EF's SFI as a boxed Integer, which may be null, and its file identifier.
 */
package com.pelvatix.apduparser.api.location;

import com.pelvatix.apduparser.api.IDescriptable;

/**
 * Describes current EF
 */
public interface ICurrentEf extends IDescriptable {
    Integer sfi();
    byte[] fileId();
}
