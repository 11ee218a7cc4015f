/*
 * Turns a raw APDU transaction into a described Transaction; BaseSpecParser returns null for
 * commands it cannot describe.
 */
package com.pelvatix.apduparser.specs;

import com.pelvatix.apduparser.descriptable.Transaction;
import com.pelvatix.apduparser.model.apdu.RawApduTransaction;

public interface ISpecParser {
    Transaction parse(RawApduTransaction rawTransaction);
}
