/*
 * Describes a distinguished name as a SET (tag 49) of relative distinguished names. Each one holds
 * a SEQUENCE (tag 48) of an attribute type OID and its value.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;

class Name {
    static class RelativeDistinguishedName {
        static class AttributeTypeAndValue {
            @Tag(6)
            @Description("Type")
            Object type;
            @Tag(0xFF)
            @Description("Value")
            Object value;
        }
        @Tag(48)
        @Description("Attribute")
        AttributeTypeAndValue attributeTypeAndValue;
    }
    @Tag(49)
    @Description("Relative distinguished name")
    RelativeDistinguishedName relativeDistinguishedName;

}
