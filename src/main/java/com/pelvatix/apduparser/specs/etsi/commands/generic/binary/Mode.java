package com.pelvatix.apduparser.specs.etsi.commands.generic.binary;

import com.pelvatix.apduparser.utils.Utils;

/**
 * How P1 of a binary command selects the EF.
 */
public enum Mode {
    CURRENT_EF("Current EF"),
    BY_SFI("EF by SFI"),
    ;

    private String mDescription;

    private Mode(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public static Mode parse(byte p1) {
        Mode result = null;
        // Top three bits of P1. For example, P1 0x85 gives selector 4, which means by SFI.
        int selector = (p1 >>> 5) & 0x7;
        if (selector == 0x04) {
            // reference by SFI
            result = Mode.BY_SFI;
        }
        else {
            // If bit 8 is set but the selector is not 4, no mode matches and null is returned.
            boolean bit = Utils.bitIsSet(p1, 7);
            if (!bit) {
                // Read the currently selected EF starting at an absolute
                // offset with a value from 0 to 32767
                result = Mode.CURRENT_EF;
            }
        }
        return result;
    }
}
