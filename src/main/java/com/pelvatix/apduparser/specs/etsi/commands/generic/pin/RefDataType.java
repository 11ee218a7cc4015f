/*
 * Classifies the P2 byte of a PIN command as no reference data, global reference data or specific
 * reference data, each with a text description.
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic.pin;

import com.pelvatix.apduparser.utils.Utils;

public enum RefDataType {
    NOT_SUPPORTED("Not supported reference data"),
    GLOBAL_REF_DATA("Global reference data (e.g. MF specific PIN)"),
    SPECIFIC_REF_DATA("Specific reference data (e.g. DF specific/application dependent PIN)");

    private String mDescription;

    RefDataType(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * A P2 of zero means not supported. Any other value is decided by the bit that Utils.bitIsSet
     * tests at index 7: set gives specific, clear gives global.
     */
    public static RefDataType parse(byte p2Byte) {
        int uP2 = Utils.byteToUnsigned(p2Byte);
        if (uP2 == 0) {
            return NOT_SUPPORTED;
        } else if (Utils.bitIsSet(uP2, 7)) {
            return SPECIFIC_REF_DATA;
        } else {
            return GLOBAL_REF_DATA;
        }
    }
}
