/*
 * Sorts a block-control byte into first, next or previous block, each with a short label.
 */
package com.pelvatix.apduparser.specs.etsi.commands.dataoriented.objects;

public enum BlockType {
    FIRST("First"),
    NEXT("Next"),
    PREVIOUS("Prev");
    private String mDescription;
    BlockType(String description) {
        mDescription = description;
    }
    public String getDescription() {
        return mDescription;
    }
    /**
     * Bits 0xC0 equal to 0x80 give FIRST, whatever the low bits are. Otherwise only bit 0x20 is
     * ignored, so 0x20 is NEXT and 0x60 is PREVIOUS. Any other byte yields null.
     */
    public static BlockType parse(byte b) {
        if ((b & 0xC0) == 0x80) {
            return FIRST;
        } else if ((b & 0xDF) == 0x00) {
            return NEXT;
        } else if ((b & 0xDF) == 0x40) {
            return PREVIOUS;
        }
        return null;
    }
}
