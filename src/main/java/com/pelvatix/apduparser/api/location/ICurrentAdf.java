/*
 * Gives the AID of the current ADF together with its description.
 */
package com.pelvatix.apduparser.api.location;

import com.pelvatix.apduparser.api.IDescriptable;

/**
 * Describes current ADF
 */
public interface ICurrentAdf extends IDescriptable {
    byte[] aid();
}
