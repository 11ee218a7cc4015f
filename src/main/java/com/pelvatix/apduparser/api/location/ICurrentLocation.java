package com.pelvatix.apduparser.api.location;

import java.io.Serializable;

/**
 * Describes current applet location at the card:
 *  current ADF
 *  current DF
 *  current EF
 */
public interface ICurrentLocation extends Serializable {
    /**
     * Extends Serializable, so implementations must keep their fields serializable too.
     */
    ICurrentAdf currentAdf();

    ICurrentDf currentDf();

    ICurrentEf currentEf();
}
