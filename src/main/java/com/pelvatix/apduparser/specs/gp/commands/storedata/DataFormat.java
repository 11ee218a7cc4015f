/*
 * Maps the data structure bits of a flags byte to one of three formats, each carrying a readable
 * description.
 */
package com.pelvatix.apduparser.specs.gp.commands.storedata;

public enum DataFormat {
    APPLICATION_DEPENDENT("No general data structure information"),
    DGI("DGI format of the command data field"),
    BER_TLV("BER-TLV format of the command data field");

    private String mDescription;

    DataFormat(String description) {
        mDescription = description;
    }

    public static DataFormat parse(byte flags) {
        DataFormat dataFormat;
        // Takes bits 4 and 3: flags 0x08 give 1, which is DGI, while 0x18 give 3, which has no
        // constant and returns null. Masking after the shift also drops the sign bits of negative
        // bytes.
        int value = flags >> 3 & 0x03;
        switch (value) {
            case 0:
                dataFormat = APPLICATION_DEPENDENT;
                break;
            case 1:
                dataFormat = DGI;
                break;
            case 2:
                dataFormat = BER_TLV;
                break;
            default:
                dataFormat = null;
                break;
        }
        return dataFormat;
    }

    public String getDescription() {
        return mDescription;
    }
}
