/*
 * Describes proprietary data with a single field, the DP OID under context tag 0x80.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;

public class DpProprietaryData {
    @Tag(0x80)
    @Description(value = "DP OID", detailInfo = "OID in the tree of the SM-DP+ that created the Profile")
    Object dpOid;
}
