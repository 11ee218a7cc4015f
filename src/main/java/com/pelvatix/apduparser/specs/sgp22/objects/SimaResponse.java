/*
 * Declares the tag layout of an euicc response as nested classes whose fields carry a @Tag number
 * and a @Description, alongside static helpers that turn a field's raw value bytes into display
 * text. The outer 0x30 holds a list at 0xA0 plus entries at 0x81 and 0x82. Each item in that list
 * is a 0x30 status element with 0x80, 0x81 and 0x82 children. Each helper's name matches the field
 * whose value it describes.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.asn1.Utf8String;

public class SimaResponse {

    @Tag(0x30)
    @Description("Euicc response")
    PeStatusList peStatusList;

    /**
     * Children of the outer 0x30 element; the field named PeStatusList has type PeStatusItem, not
     * this class.
     */
    static class PeStatusList {

        @Tag(0xA0)
        @Description("Profile Element status items")
        PeStatusItem PeStatusList;

        @Tag(0x81)
        @Description("Profile installation aborted")
        Object profileInstallationAborted;

        @Tag(0x82)
        @Description("Status message")
        Object statusMessage;

        static class PeStatusItem {
            @Tag(0x30)
            @Description("Profile Element status")
            PeStatus peStatus;

            static class PeStatus {
                @Tag(0x80)
                @Description("Status")
                Object status;

                @Tag(0x81)
                @Description("Identification")
                Object identification;

                @Tag(0x82)
                @Description("Additional information")
                Object additionalInformation;

                /**
                 * Maps a decoded ASN.1 INTEGER status code to text using the table below. Any code
                 * not in the table, such as 12 or 32, returns null, while 3 gives "Bad values", so
                 * callers must allow for a missing description.
                 */
                static String status(byte[] data) {
                    /*
                       0 – OK
                       1 – Profile Element not supported
                       2 – Memory failure
                       3 – Bad values
                       4 – Not enough memory
                       5 – Invalid request format
                       6 – Invalid parameter
                       7 - Runtime not supported
                       8 - Lib not supported
                       9 - Template not supported
                       10 - Feature not supported
                       31 - Unsupported profile version
                     */
                    int value = new com.pelvatix.apduparser.asn1.Integer(data).getValue();
                    String description = null;
                    if(value == 0) {
                        description = "OK";
                    } else if(value == 1) {
                        description = "Profile Element not supported";
                    } else if(value == 2) {
                        description = "Memory failure";
                    } else if(value == 3) {
                        description = "Bad values";
                    } else if(value == 4) {
                        description = "Not enough memory";
                    } else if(value == 5) {
                        description = "Invalid request format";
                    } else if(value == 6) {
                        description = "Invalid parameter";
                    } else if(value == 7) {
                        description = "Runtime not supported";
                    } else if(value == 8) {
                        description = "Lib not supported";
                    } else if(value == 9) {
                        description = "Template not supported";
                    } else if(value == 10) {
                        description = "Feature not supported";
                    } else if(value == 31) {
                        description = "Unsupported profile version";
                    }
                    return description;
                }

                /**
                 * Shows the identification INTEGER in decimal, e.g. an encoded 5 becomes "5".
                 */
                static String identification(byte[] data) {
                    com.pelvatix.apduparser.asn1.Integer value = new com.pelvatix.apduparser.asn1.Integer(data);
                    return String.valueOf(value.getValue());
                }

                /**
                 * Decoded the same way as identification, as a plain decimal number.
                 */
                static String additionalInformation(byte[] data) {
                    com.pelvatix.apduparser.asn1.Integer value = new com.pelvatix.apduparser.asn1.Integer(data);
                    return String.valueOf(value.getValue());
                }
            }
        }

        /**
         * Decodes the 0x82 status message bytes as UTF-8 text through the ASN.1 UTF8String type.
         */
        static String statusMessage(byte[] value) {
            return new Utf8String(value).getValue();
        }
    }
}
