/*
 * Gives the file identifier of the current DF together with its description.
 */
package com.pelvatix.apduparser.api.location;

import com.pelvatix.apduparser.api.IDescriptable;

/**
 * Describes current DF
 */
public interface ICurrentDf extends IDescriptable {
    byte[] fileId();
}
