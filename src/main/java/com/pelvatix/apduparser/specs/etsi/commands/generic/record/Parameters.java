/*
 * Splits the P1 and P2 bytes of a record command into a mode, a record number and a short file
 * identifier, and turns them into display text. The constructor derives all three at once, and the
 * getters only read them. Text getters return null where the mode is unknown or carries no record
 * number.
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic.record;

import com.pelvatix.apduparser.specs.etsi.objects.Sfi;
import com.pelvatix.apduparser.utils.Utils;

public class Parameters {
    private static final String DESC_RECORD_NUMBER = "Record No: %d";
    private static final int CURRENT_EF = 0;
    private static final String DESC_SELECTED_EF = "Currently selected EF";

    private static final String SHORT_DESC_CURRENT = "Current";
    private static final String SHORT_DESC_NEXT = "Next";
    private static final String SHORT_DESC_PREV = "Prev";

    private Mode mMode;
    private int mRecordNumber;
    private Sfi mSfi;

    public Parameters(byte p1Byte, byte p2Byte) {
        mMode = Mode.parse(p1Byte, p2Byte);
        // P1 is stored as the record number in every mode, though only current and absolute modes
        // report it.
        mRecordNumber = Utils.byteToUnsigned(p1Byte);
        // The SFI sits above the low three mode bits of P2. The 0x1F mask keeps it within 0..31
        // even for negative bytes: P2 0xF4 is -12, shifted to -2, masked to 30.
        mSfi = new Sfi((p2Byte >> 3) & 0x1F);
    }

    public String getRecordNumberDescription() {
        String description = null;
        if (mMode != null) {
            if (mMode == Mode.CURRENT || mMode == Mode.ABSOLUTE) {
                description = Utils.usFormat(DESC_RECORD_NUMBER, mRecordNumber);
            }
        }
        return description;
    }

    public Mode getMode() {
        return mMode;
    }

    public Sfi getSfi() {
        return mSfi;
    }

    public boolean valid() {
        // An SFI of zero also passes, since it stands for the currently selected EF.
        return mMode != null && (mSfi.isValid() || mSfi.get() == CURRENT_EF);
    }

    public String getModeDescription() {
        String description = null;
        if (mMode != null) {
            description = mMode.getDescription();
        }
        return description;
    }

    public String getModeShortDescription() {
        String value = null;
        if (mMode == Mode.NEXT) {
            value = SHORT_DESC_NEXT;
        } else if (mMode == Mode.PREVIOUS) {
            value = SHORT_DESC_PREV;
        } else if (mMode == Mode.CURRENT) {
            value = SHORT_DESC_CURRENT;
        } else {
            // Absolute mode and a null mode both end here and show the bare record number.
            value = String.valueOf(mRecordNumber);
        }
        return value;
    }

    public String getDataSourceDescription() {
        return mSfi.get() == CURRENT_EF ? DESC_SELECTED_EF : mSfi.getDescription();
    }
}
