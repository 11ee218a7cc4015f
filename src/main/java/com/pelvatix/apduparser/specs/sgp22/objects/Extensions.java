/*
 * Describes certificate extensions: a sequence whose element is an Extension with an identifier, a
 * critical flag and an OCTET STRING value.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;

class Extensions {
    static class Extension {
        /**
         * Turns the decoded BOOLEAN into the text shown for the critical flag.
         */
        static String critical(byte[] data){
            boolean value = new com.pelvatix.apduparser.asn1.Boolean(data).getValue();
            return value?"Critical":"Not critical";
        }

        @Tag(0x06)
        @Description("Extension ID")
        Object extnId;

        @Tag(0x01)
        @Description("Critical flag")
        Object critical;

        @Tag(0x04)
        @Description("Extension value")
        Object extnValue;

    }
    @Tag(48)
    @Description("Extension")
    Extension extension;
}
