/*
 * Describes the Disable PIN command. P1 says how the verification data is supplied and may carry a
 * global reference number, while P2 gives the PIN's reference type and key number. As in
 * ChangePin, building the P2 text also fills in the short description. The command data is shown
 * whole as a PIN, with a readable ASCII form.
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.extensions.ICommandExtension;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.specs.etsi.commands.generic.pin.RefDataType;
import com.pelvatix.apduparser.specs.etsi.objects.FileControlParameters;
import com.pelvatix.apduparser.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Disable PIN command.
 */
public class DisablePin implements ICommandDescriptor {
    private static final String DESCRIPTION = "Disable PIN";
    private static final String REF_DATA_NUMBER = "PIN key reference number: ";
    /**
     * The reference number is rendered as two uppercase hex digits.
     */
    private static final String GLOBAL_REF_DATA_NUMBER = "Global key reference data number: %1$02X";

    private enum VerificationData {
        IN_DATA_FIELD("Verification data present in data field"),
        REF_DATA_NUMBER("Verification data present, and use reference data number as verification " +
                "replacement");
        private String mDescription;
        VerificationData(String description) {
            mDescription = description;
        }

        /**
         * 0x00 means the data is in the data field, and 0x01 is rejected. Any other P1 with bit
         * 0x80 set means the reference number replaces the data, so 0x81 is accepted while 0x02
         * gives null.
         */
        public static VerificationData parse(byte p1) {
            VerificationData result = null;
            if (p1 == 0) {
                result = IN_DATA_FIELD;
            } else if (p1 != 1) {
                if ((p1 & 0x80) == 0x80) {
                    result = REF_DATA_NUMBER;
                }
            }
            return result;
        }

        public String getDescription() {
            return mDescription;
        }
    }

    private VerificationData mVerificationData;
    private int mGlobalRefDataNumber;
    private RefDataType mRefDataType;
    private int mRefDataNumber;
    private String mShortDesc;

    public boolean init(byte p1, byte p2, int lc, int le) {
        mVerificationData = VerificationData.parse(p1);
        // The low five bits of P1. Example: 0x81 gives 1, shown as "Global key reference data
        // number: 01".
        mGlobalRefDataNumber = p1 & 0x1F;
        mRefDataType = RefDataType.parse(p2);
        // Keeps bit 0x80 and the low five bits of P2, as in ChangePin.
        mRefDataNumber = p2 & 0x9F;
        // Only P1 decides validity, and any P2 is accepted.
        return mVerificationData != null;
    }

    public String getInsDescription() {
        return DESCRIPTION;
    }

    public String getCommandName() {
        return null;
    }

    /**
     * The global number is added only for the reference-number mode and only when it is non-zero.
     * A P1 of 0x80 therefore gives just the mode line.
     */
    public List<String> getP1Description() {
        List<String> descriptions = new ArrayList<String>();
        if (mVerificationData != null) {
            descriptions.add(mVerificationData.getDescription());
            if (mVerificationData == VerificationData.REF_DATA_NUMBER) {
                if (mGlobalRefDataNumber != 0) {
                    descriptions.add(Utils.usFormat(GLOBAL_REF_DATA_NUMBER, mGlobalRefDataNumber));
                }
            }
        }
        return descriptions;
    }

    /**
     * Must follow init, since mRefDataType is read unconditionally. A name found for the key
     * reference becomes the short description, and otherwise the number is shown in hex.
     */
    public List<String> getP2Description() {
        List<String> valueDescription = new ArrayList<String>();

        valueDescription.add(mRefDataType.getDescription());

        byte[] data = new byte[] { (byte) mRefDataNumber };
        mShortDesc = FileControlParameters.getKeyReferenceItem(data);
        if (mShortDesc != null) {
            valueDescription.add(REF_DATA_NUMBER + mShortDesc);
        } else {
            String dataNumber = Utils.usFormat("%1$02X", mRefDataNumber);
            valueDescription.add(REF_DATA_NUMBER + dataNumber);
        }

        return valueDescription;
    }

    /**
     * Unlike ChangePin, the data is not split into fixed fields, whatever its length.
     */
    public IDataValueDescriptable getCommandDataDescription(byte[] data) {
        DataValueDescriptable description = new DataValueDescriptable("PIN");
        description.setValue(data);
        description.addValueDescription(Utils.bytesToFilteredAsciiString(data));
        return description;
    }

    public IDataValueDescriptable getResponseDataDescription(byte[] data) {
        return null;
    }

    /**
     * Stays null until getP2Description has run, or when no key name was found.
     */
    public String getShortDescription() {
        return mShortDesc;
    }

    public ICommandExtension getExtensionObject() {
        return null;
    }

    public Status getStatusDescription(byte sw1, byte sw2) {
        return null;
    }
}
