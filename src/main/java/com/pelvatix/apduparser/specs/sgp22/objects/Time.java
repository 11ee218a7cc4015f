/*
 * Declares a time choice as two tagged fields, 0x17 UTC time and 0x18 general time, with
 * same-named static helpers that turn raw value bytes into the description given by the matching
 * ASN.1 time type.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.asn1.GeneralizedTime;
import com.pelvatix.apduparser.asn1.UtcTime;

class Time {

    @Tag(0x17)
    @Description("UTC time")
    Object utcTime;

    @Tag(0x18)
    @Description("General time")
    Object generalTime;

    static String utcTime(byte[] value) {
        return new UtcTime(value).getDescription();
    }

    static String generalTime(byte[] value) {
        return new GeneralizedTime(value).getDescription();
    }
}
