/*
 * Describes the Authenticate command. init decodes P2 into a key type and a reference data number,
 * which the P2 text and the short description then read. P1 has to be zero. The command and
 * response data are shown as opaque challenge and authentication bytes, with no inner structure.
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.extensions.ICommandExtension;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Authenticate command.
 */
public class Authenticate implements ICommandDescriptor {
    private static final String DESCRIPTION = "The function initiates the computation of " +
            "authentication data by the UICC using a challenge sent from the terminal " +
            "and a secret stored in the UICC";

    /**
     * Key type comes from P2 alone. NONE covers only the value zero.
     */
    private enum KeyType {
        NONE("No information on the key is given"),
        MF_KEY("Global reference data (MF specific KEY)"),
        DF_KEY("Specific reference data (DF specific/application dependent KEY)");
        private String mDescription;
        KeyType(String description) {
            mDescription = description;
        }

        /**
         * Never returns null, so any P2 is accepted. A non-zero P2 is DF_KEY when Utils.bitIsSet
         * reports bit 7 set, and MF_KEY otherwise.
         */
        public static KeyType parse(byte p2) {
            KeyType result;
            if (p2 == 0) {
                result = NONE;
            } else {
                if (Utils.bitIsSet(p2, 7)) {
                    result = DF_KEY;
                } else {
                    result = MF_KEY;
                }
            }
            return result;
        }

        public String getDescription() {
            return mDescription;
        }
    }

    private KeyType mKeyType;
    /**
     * The low five bits of P2. Example: P2 0x81 gives 1, and P2 0x80 gives 0.
     */
    private int mReferenceDataNumber;

    public boolean init(byte p1, byte p2, int lc, int le) {
        mKeyType = KeyType.parse(p2);
        mReferenceDataNumber = p2 & 0x1F;
        // Validity depends on P1 only. The key type and number stored above are used by the
        // subclass even when this returns false.
        return p1 == 0x00;
    }

    public String getInsDescription() {
        return DESCRIPTION;
    }

    public String getCommandName() {
        return null;
    }

    public List<String> getP1Description() {
        return Utils.toList("No information on the algorithm is given");
    }

    /**
     * Depends on init having set mKeyType. A reference number of zero adds no second line, so P2
     * 0x80 yields only the key type text.
     */
    public List<String> getP2Description() {
        List<String> result = new ArrayList<String>();
        result.add(mKeyType.getDescription());
        if (mReferenceDataNumber != 0) {
            result.add(Utils.usFormat("Reference data number: %d", mReferenceDataNumber));
        }
        return result;
    }

    /**
     * The whole data field becomes one value whose layout is left to the application.
     */
    public IDataValueDescriptable getCommandDataDescription(
            byte[] data) {
        DataValueDescriptable description = new DataValueDescriptable(
            "Challenge data",
            "The data is specified for each application specific document");
        description.setValue(data);
        return description;
    }

    public IDataValueDescriptable getResponseDataDescription(
            byte[] data) {
        DataValueDescriptable description = new DataValueDescriptable(
                "Authentication and ciphering data",
                "The data is specified for each application specific document");
        description.setValue(data);
        return description;
    }

    /**
     * Null for NONE, so a command with P2 zero has no short description.
     */
    public String getShortDescription() {
        String desc = null;
        if (mKeyType == KeyType.MF_KEY) {
            desc = "MF key";
        } else if (mKeyType == KeyType.DF_KEY) {
            desc = "DF key";
        }
        return desc;
    }

    public ICommandExtension getExtensionObject() {
        return null;
    }

    public Status getStatusDescription(byte sw1, byte sw2) {
        return null;
    }
}
