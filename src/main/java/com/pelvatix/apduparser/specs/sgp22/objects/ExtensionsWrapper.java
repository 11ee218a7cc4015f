/*
 * Wraps an Extensions sequence (tag 48) one level down, for use under a context tag.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;

@Description("Extensions wrapper")
class ExtensionsWrapper {
    @Tag(48)
    @Description("Extensions")
    Extensions extensions;
}
