package com.pelvatix.apduparser.api;

import com.pelvatix.apduparser.api.location.ICurrentLocation;
import com.pelvatix.apduparser.api.tpdu.ITpduTransaction;

import java.util.List;

/**
 * This info class is a complete info about APDU transaction including:
 * 1. CAPDU
 * 2. RAPDU
 * 3. APDU data direction
 * 4. Additional TPDU transactions
 */
public interface ITransaction extends IDescriptable
{
    ICommandApdu capdu();
    IResponseApdu rapdu();
    IDirection direction();
    ISession session();
    ICurrentLocation currentLocation();
    List<ITpduTransaction> tpduList();

    /**
     * Set by the parser after parsing, from the reader's current tag.
     */
    void setTag(short v);
    short getTag();
}
