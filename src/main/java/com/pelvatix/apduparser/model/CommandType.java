/*
 * Maps INS byte values of APDU commands to enum constants and display names. find scans values()
 * in declaration order and returns the first constant with an equal tag, or null when none
 * matches. getName(byte) builds on it and also gives null for an unknown INS. A display name is
 * the optional override, otherwise the constant name with underscores turned into spaces.
 */
package com.pelvatix.apduparser.model;

/**
 * APDU command instruction codes (INS byte).
 */
public enum CommandType {

    SELECT((byte) 0xA4),
    GET_STATUS((byte) 0xF2),
    READ_BINARY((byte) 0xB0),
    UPDATE_BINARY((byte) 0xD6),
    READ_RECORD((byte) 0xB2),
    UPDATE_RECORD((byte) 0xDC),
    SEARCH_RECORD((byte) 0xA2),
    INCREASE((byte) 0x32),

    GET_DATA((byte) 0xCA),
    /**
     * The override makes the odd INS 0xCB display like GET_DATA, while find still tells the two
     * apart.
     */
    GET_DATA_ODD((byte) 0xCB, "GET DATA"),
    SET_DATA((byte) 0xDB),

    VERIFY_PIN((byte) 0x20),
    CHANGE_PIN((byte) 0x24),
    DISABLE_PIN((byte) 0x26),
    ENABLE_PIN((byte) 0x28),
    UNBLOCK_PIN((byte) 0x2C),

    DEACTIVATE_FILE((byte) 0x04),
    ACTIVATE_FILE((byte) 0x44),

    AUTHENTICATE((byte) 0x88),
    AUTHENTICATE_ODD((byte) 0x89, "AUTHENTICATE"),

    GET_CHALLENGE((byte) 0x84),

    TERMINAL_CAPABILITY((byte) 0xAA),

    TERMINAL_PROFILE((byte) 0x10),
    ENVELOPE((byte) 0xC2),
    FETCH((byte) 0x12),
    TERMINAL_RESPONSE((byte) 0x14),

    MANAGE_CHANNEL((byte) 0x70),
    MANAGE_SECURE_CHANNEL((byte) 0x73),

    TRANSACT_DATA((byte) 0x75),
    STORE_DATA((byte) 0xE2),

    DELETE((byte) 0xE4),
    INSTALL((byte) 0xE6),
    PUT_KEY((byte) 0xD8),
    LOAD((byte) 0xE8),
    SET_STATUS((byte) 0xF0);

    /**
     * Compared as signed bytes, so callers pass a byte such as (byte) 0xA4.
     */
    private byte mTag;
    private String mName;

    CommandType(byte tag) {
        this(tag, null);
    }

    CommandType(byte tag, String name) {
        mTag = tag;
        mName = name;
    }

    public static CommandType find(byte tag) {
        CommandType res = null;
        for (CommandType type : values()) {
            if (type.getTag() == tag) {
                res = type;
                break;
            }
        }
        return res;
    }

    public static String getName(byte tag) {
        CommandType type = find(tag);
        return type != null ? type.getName() : null;
    }

    public byte getTag() {
        return mTag;
    }

    public String getName() {
        // Example: READ_BINARY becomes "READ BINARY"; GET_DATA_ODD uses its override "GET DATA".
        return mName != null ? mName : toString().replace("_", " ");
    }
}
