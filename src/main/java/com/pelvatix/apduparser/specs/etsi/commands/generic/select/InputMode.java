/*
 * Names the P1 selection modes of a SELECT command, each with a text description.
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic.select;

public enum InputMode {
    FILE_ID("Select DF, EF or MF by File ID"),
    CHILD_DF("Select child DF of the current DF"),
    PARENT_DF("Select parent DF of the current DF"),
    AID("Select by DF name (AID)"),
    PATH_MF("Select by path from MF"),
    PATH_DF("Select by path from current DF");

    private String mDescription;
    InputMode(String description) {
        mDescription = description;
    }

    /**
     * Maps P1 values 0, 1, 3, 4, 8 and 9 to a mode. Any other value, 2 included, returns null. The
     * select ExtensionObject then types that null mode as an FID on both its error and FCP paths.
     */
    public static InputMode parse (byte p1Byte) {
        if (p1Byte == 0)
            return InputMode.FILE_ID;
        else if (p1Byte == 1)
            return InputMode.CHILD_DF;
        else if (p1Byte == 3)
            return InputMode.PARENT_DF;
        else if (p1Byte == 4)
            return InputMode.AID;
        else if (p1Byte == 8)
            return InputMode.PATH_MF;
        else if (p1Byte == 9)
            return InputMode.PATH_DF;
        else
            return null;
    }

    public String getDescription() {
        return mDescription;
    }
}
