/*
 * Runtime-visible text label and detail info, both empty unless given.
 */
package com.pelvatix.apduparser.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Description
{
    String value() default "";
    String detailInfo() default "";
}
