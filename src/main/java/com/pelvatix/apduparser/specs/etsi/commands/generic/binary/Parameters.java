/*
 * Decodes P1 and P2 of a transparent-EF command into a mode, an SFI when P1 selects SFI mode, and
 * an offset. It also reports whether that combination is usable.
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic.binary;

import com.pelvatix.apduparser.specs.etsi.objects.Sfi;
import com.pelvatix.apduparser.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Parameters {
    private Mode mMode;

    private Sfi mSfi;

    private int mOffset;

    public Parameters(byte p1, byte p2) {
        mMode = Mode.parse(p1);
        if (mMode == Mode.BY_SFI) {
            // The low five bits of P1 are the SFI, so P1 0x85 gives SFI 5.
            mSfi = new Sfi(p1 & 0x1f);
        }
        // In current-EF mode the offset joins the low seven bits of P1 with P2. Otherwise,
        // including an unrecognised mode, only P2 as an unsigned value is used.
        mOffset = (mMode == Mode.CURRENT_EF ?
                Utils.bytesToInt(new byte[]{(byte) (p1 & 0x7f), p2}) : Utils.byteToUnsigned(p2));
    }

    public Mode getMode() {
        return mMode;
    }

    public Sfi getSfi() {
        return mSfi;
    }

    public int getOffset() {
        return mOffset;
    }

    public List<String> getModeDescription() {
        List<String> descriptions = null;
        if (mMode != null) {
            descriptions = new ArrayList<String>();
            descriptions.add(mMode.getDescription());
            if (mMode == Mode.BY_SFI) {
                descriptions.add(getSfiDescription());
            }
        }
        return descriptions;
    }

    public boolean valid() {
        boolean isValidSfi = mMode != Mode.BY_SFI || (mSfi != null && mSfi.isValid());
        return mMode != null && isValidSfi;
    }

    private String getSfiDescription() {
        return mSfi != null ? mSfi.getDescription() : null;
    }
}
