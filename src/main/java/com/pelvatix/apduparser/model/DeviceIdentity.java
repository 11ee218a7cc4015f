/*
 * Pairs a device type with an optional extra text and joins them into a display name, putting a
 * space between them only when both are present.
 */
package com.pelvatix.apduparser.model;

public class DeviceIdentity {

    private Type mType;
    private String mExtraDescription;

    public DeviceIdentity(final Type pType, final String pExtraDescription) {
        mExtraDescription = pExtraDescription;
        mType = pType;
    }

    /**
     * Leaves the extra description null, so getDeviceName returns only the type's text.
     */
    public DeviceIdentity(final Type pType) {
        mType = pType;
    }

    public Type getType() {
        return mType;
    }

    /**
     * Example: CHANNEL with extra text "1" gives "Channel 1"; APP_DEPENDENT with no extra text
     * gives an empty string. mType must be non-null, since its description is read
     * unconditionally.
     */
    public String getDeviceName() {
        final StringBuilder sb = new StringBuilder();
        final String commandType = mType.getDescription();
        if (commandType != null) {
            sb.append(commandType);
        }
        if (mExtraDescription != null) {
            if (commandType != null) {
                sb.append(" ");
            }
            sb.append(mExtraDescription);
        }
        return sb.toString();
    }

    public enum Type {
        KEYPAD("Keypad"),
        DISPLAY("Display"),
        EARPIECE("Earpiece"),
        UICC("UICC"),
        TERMINAL("ME"),
        NETWORK("Network"),
        ADDITIONAL_CARD_READER("Additional card reader"),
        CHANNEL("Channel"),
        ECAT("eCAT client identifier"),
        /**
         * Has no description text, so getDeviceName shows only the extra description.
         */
        APP_DEPENDENT;

        String mDescription;

        Type(final String pDescription) {
            mDescription = pDescription;
        }

        Type() {
            this(null);
        }

        public String getDescription() {
            return mDescription;
        }
    }

}
