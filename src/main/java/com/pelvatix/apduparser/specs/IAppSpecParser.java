/*
 * A spec parser tied to one application, which getAid identifies by its AID bytes.
 */
package com.pelvatix.apduparser.specs;

public interface IAppSpecParser extends ISpecParser {
    byte[] getAid();
}
