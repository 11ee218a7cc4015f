/*
 * Runtime-visible tag number that must be given; ANY holds 0xFF.
 */
package com.pelvatix.apduparser.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Tag
{
    int ANY = 0xFF;
    int value();
}
