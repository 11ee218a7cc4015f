/*
 * Maps P1, and for P1 zero the presence of command data, to the way a file is selected.
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic.file;

public enum InputMode {
    CURRENT_EF("Select current EF"),
    FILE_ID("Select EF by file ID"),
    PATH_FROM_MF("Select by path from MF"),
    PATH_FROM_CURRENT_DF("Select by path from current DF")
    ;

    private String mDescription;

    private InputMode(String description) {
        mDescription = description;
    }

    public static InputMode parse(byte p1, boolean hasData) {
        InputMode result = null;
        if (p1 == 0x00) {
            // P1 zero is shared: with data it selects by file ID, without data the current EF.
            result = hasData ? FILE_ID : InputMode.CURRENT_EF;
        }
        else if (p1 == 0x08) {
            result = PATH_FROM_MF;
        }
        else if (p1 == 0x09) {
            result = PATH_FROM_CURRENT_DF;
        }
        // Any other P1 yields null.
        return result;
    }
    
    public String getDescription() {
        return mDescription;
    }
}
