/*
 * Runtime-visible marker carrying a constructed flag that defaults to true.
 */
package com.pelvatix.apduparser.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Constructed {
    boolean value() default true;
}
