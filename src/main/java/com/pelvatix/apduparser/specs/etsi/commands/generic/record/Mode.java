/*
 * Decodes the record access mode of a record command from its P1 and P2 bytes, and gives a
 * description for each mode.
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic.record;

public enum Mode {
    CURRENT("Current record"),
    ABSOLUTE("Absolute mode (by number record)"),
    NEXT("Next record"),
    PREVIOUS("Previous record");

    private String mDescription;

    Mode(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * Only the low three bits of P2 are read: 2 is next, 3 is previous, and 4 is current when P1
     * is zero, absolute otherwise. Any other value returns null. Example: P1 0x05 and P2 0x0C give
     * 0x0C & 0x07 = 4 with a nonzero P1, so ABSOLUTE.
     */
    public static Mode parse (byte p1Byte, byte p2Byte) {
        if ((p2Byte & 0x07) == 0x02) {
            return Mode.NEXT;
        } else if ((p2Byte & 0x07) == 0x03) {
            return Mode.PREVIOUS;
        } else if ((p2Byte & 0x07) == 0x04) {
            if (p1Byte == 0x00) {
                return Mode.CURRENT;
            } else {
                return Mode.ABSOLUTE;
            }
        }else {
            return null;
        }
    }
}
