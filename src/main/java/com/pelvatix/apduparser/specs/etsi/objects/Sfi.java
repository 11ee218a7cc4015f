/*
 * Holds a short file identifier that is valid from 0x01 to 0x1E, and keeps the raw input so an
 * out-of-range value can still be reported in its description.
 */
package com.pelvatix.apduparser.specs.etsi.objects;

import com.pelvatix.apduparser.utils.Utils;

public class Sfi {

    private static final String SFI = "SFI: %d";

    private static final String INVALID_SFI = "Invalid SFI: %d";

    private static final int SFI_MIN = 0x01;
    private static final int SFI_MAX = 0x1E;

    /**
     * Left at 0 when the input is out of range, so get() returns 0 for an invalid SFI.
     */
    private int mValue;

    private final int mRawValue;

    private boolean mIsValid = false;

    public Sfi(final int value) {
        mRawValue = value;
        if (Utils.inRangeIncludeEnd(value, SFI_MIN, SFI_MAX)) {
            mValue = value;
            mIsValid = true;
        }
    }

    /**
     * A byte above 0x7F arrives negative, so (byte) 0x9E is -98 and is always invalid.
     */
    public Sfi(final byte value) {
        mRawValue = value;
        if (Utils.inRangeIncludeEnd(value, SFI_MIN, SFI_MAX)) {
            mValue = value;
            mIsValid = true;
        }
    }

    public int get() {
        return mValue;
    }

    public boolean isValid() {
        return mIsValid;
    }

    public String getDescription() {
        return isValid() ? Utils.usFormat(SFI, mValue) : Utils.usFormat(INVALID_SFI, mRawValue);
    }
}
