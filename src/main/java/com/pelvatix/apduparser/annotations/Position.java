/*
 * Runtime-visible integer position attached to an element, zero when not given.
 */
package com.pelvatix.apduparser.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Position {
    int value() default 0;
}
