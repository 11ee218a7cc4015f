/*
 * Maps the encryption bits of a flags byte to a constant with a readable description, or to null.
 */
package com.pelvatix.apduparser.specs.gp.commands.storedata;

public enum EncryptionInfo {
    NON_ENCRYPTED_DATA("No general encryption information or non-encrypted data"),
    APPLICATION_DEPENDENT("Application dependent encryption of the data"),
    ENCRYPTED_DATA("Encrypted data");

    private String mDescription;

    EncryptionInfo(String description) {
        mDescription = description;
    }

    public static EncryptionInfo parse(byte flags) {
        EncryptionInfo encryptionInfo;
        // Takes bits 6 and 5 after the shift and mask: flags 0x60 give 3, which is ENCRYPTED_DATA,
        // while 0x40 give 2, which has no constant, so parse returns null and callers must handle
        // that.
        int value = flags >> 5 & 0x03;
        switch (value) {
            case 0:
                encryptionInfo = NON_ENCRYPTED_DATA;
                break;
            case 1:
                encryptionInfo = APPLICATION_DEPENDENT;
                break;
            case 3:
                encryptionInfo = ENCRYPTED_DATA;
                break;
            default:
                encryptionInfo = null;
                break;
        }
        return encryptionInfo;
    }

    public String getDescription() {
        return mDescription;
    }

}
