package com.pelvatix.apduparser.model;

import com.pelvatix.apduparser.api.IClaValueDescriptable;
import com.pelvatix.apduparser.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Class {

    /**
     * Set once by parseType; it decides whether chaining is decoded at all and whether
     * mStandardName may be filled.
     */
    private IClaValueDescriptable.Type mType;
    /**
     * Stays null unless the class is proprietary and its high nibble is 0x8 or 0xA.
     */
    private String mStandardName;

    /**
     * NOT_SUPPORTED for proprietary classes, which getDescription reports with no chaining line.
     */
    private IClaValueDescriptable.CommandChaining mCommandChaining;

    private IClaValueDescriptable.SecureMessaging mSecureMessaging;

    /**
     * 0 to 3 in the standard layout, 4 to 19 in the extended one.
     */
    private int mLogicalChannelNumber;

    public Class(final byte pClass) {
        // Must run before the chaining line below, which reads mType.
        parseType(pClass);
        // command chaining bit (b5) is only meaningful for interindustry classes
        mCommandChaining = mType == IClaValueDescriptable.Type.INTERINDUSTRY ?
                parseCommandChaining(pClass >> 4 & 0x01) : IClaValueDescriptable.CommandChaining.NOT_SUPPORTED;
        // The shift acts on the sign-extended byte, but the mask keeps a single bit, so negative
        // CLA values decode the same way; for example 0x41 gives 1 here and takes the extended
        // path.
        if ((pClass >> 6 & 0x01) == 0) { // b7 == 0
            parseStandardLogicalChannelCla(pClass);
        } else { // b7 == 1
            parseExtendedLogicalChannelCla(pClass);
        }
    }

    /**
     * Example: 0x0C gives channel 0 & 3 = 0 and SM field (0x0C >> 2) & 3 = 3, so
     * COMMAND_HEADER_AUTHENTICATED.
     */
    private void parseStandardLogicalChannelCla(final byte pClass) {
        // -> xxxx xx11
        mLogicalChannelNumber = pClass & 0x03;
        // -> xxxx 11xx
        mSecureMessaging = parseSecureMessaging(pClass >> 2 & 0x03);
    }

    /**
     * Example: 0x61 gives (0x61 & 0x0F) + 4 = 5 and SM bit (0x61 >> 5) & 1 = 1, so channel 5 with
     * COMMAND_HEADER_NOT_AUTHENTICATED; 0x41 gives channel 5 with NONE.
     */
    private void parseExtendedLogicalChannelCla(final byte pClass) {
        // -> xxxx 1111, channels 4 and above
        mLogicalChannelNumber = (pClass & 0x0F) + 4;
        // -> xx1x xxxx
        mSecureMessaging = parseSecureMessagingExtended(pClass >> 5 & 0x01);
    }

    private IClaValueDescriptable.SecureMessaging parseSecureMessagingExtended(final int pSecureMessaging) {
        if (pSecureMessaging == 0) {
            return IClaValueDescriptable.SecureMessaging.NONE;
        } else {
            return IClaValueDescriptable.SecureMessaging.COMMAND_HEADER_NOT_AUTHENTICATED;
        }
    }

    /**
     * The caller masks its input to two bits, so only values 0 to 3 arrive here.
     */
    private IClaValueDescriptable.SecureMessaging parseSecureMessaging(final int pSecureMessaging) {
        switch (pSecureMessaging) {
            case 0:
                return IClaValueDescriptable.SecureMessaging.NONE;
            case 1:
                return IClaValueDescriptable.SecureMessaging.PROPRIETARY;
            case 2:
                return IClaValueDescriptable.SecureMessaging.COMMAND_HEADER_NOT_AUTHENTICATED;
            case 3:
                return IClaValueDescriptable.SecureMessaging.COMMAND_HEADER_AUTHENTICATED;
            default:
                return null;
        }
    }


    private IClaValueDescriptable.CommandChaining parseCommandChaining(final int pCommandChaining) {
        if (pCommandChaining == 0) {
            return IClaValueDescriptable.CommandChaining.LAST_OF_CHAIN;
        } else {
            return IClaValueDescriptable.CommandChaining.NOT_LAST_OF_CHAIN;
        }
    }

    private void parseType(final byte pClass) {
        if (!Utils.bitIsSet(pClass, 7)) {
            // -> 0xxx xxxx
            mType = IClaValueDescriptable.Type.INTERINDUSTRY;
        } else {
            // -> 1xxx xxxx
            mType = IClaValueDescriptable.Type.PROPRIETARY;
            // Both tests mask the high nibble after a sign-extending shift; for example 0xA0
            // shifts to -6, and -6 & 0x0F is 0x0A, so the class is named GSM.
            if (((pClass >> 4) & 0x0F) == 0x0A || ((pClass >> 4) & 0x0F) == 0x08) {
                mStandardName = "GSM";
            }
        }
    }

    public IClaValueDescriptable.Type getType() {
        return mType;
    }

    public String getProprietaryStandardName() {
        return mStandardName;
    }


    public IClaValueDescriptable.SecureMessaging getSecureMessaging() {
        return mSecureMessaging;
    }

    public IClaValueDescriptable.CommandChaining getCommandChaining() {
        return mCommandChaining;
    }

    public int getLogicalChannelNumber() {
        return mLogicalChannelNumber;
    }

    /**
     * Yields lines in fixed order: type, chaining, secure messaging, then logical channel; a
     * proprietary class gets no chaining line because NOT_SUPPORTED has no case. For 0xA0 the list
     * starts "Proprietary (GSM)", then "No SM used between terminal and card", then the channel 0
     * line.
     */
    public List<String> getDescription() {
        final List<String> description = new ArrayList<>();
        switch (getType()) {
            case INTERINDUSTRY:
                description.add("Interindustry");
                break;
            case PROPRIETARY:
                String des = "Proprietary";
                String name = getProprietaryStandardName();
                if (name != null) {
                    des += " (";
                    des += name;
                    des += ")";
                }
                description.add(des);
                break;
        }
        switch (getCommandChaining()) {
            case LAST_OF_CHAIN:
                description.add("The last or only command of a chain");
                break;
            case NOT_LAST_OF_CHAIN:
                description.add("Not the last command of a chain");
                break;
        }


        switch (getSecureMessaging()) {
            case NONE:
                description.add("No SM used between terminal and card");
                break;
            case PROPRIETARY:
                description.add("Proprietary SM format");
                break;
            case COMMAND_HEADER_NOT_AUTHENTICATED:
                description.add("Command header not authenticated");
                break;
            case COMMAND_HEADER_AUTHENTICATED:
                description.add("Command header authenticated");
                break;
        }
        description.add(Utils.usFormat("Logical Channel %02d", getLogicalChannelNumber()));

        return description;
    }
}
