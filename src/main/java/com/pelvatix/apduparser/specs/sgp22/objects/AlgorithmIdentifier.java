/*
 * Models an algorithm identifier: an object identifier field under tag 6 and a parameters field
 * under 0xFF.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;

class AlgorithmIdentifier {
    @Tag(6)
    @Description("Algorithm")
    Object algorithm;
    @Tag(0xFF)
    @Description("Parameters")
    Object parameters;
}
