/*
 * Describes a PIN verification command. init decodes P2 into a reference data type and a key
 * reference number, notes whether any command data was sent, and accepts only P1 equal to zero.
 * With data the INS is named as a PIN verification; without data it is named as a retry counter
 * query. getP2Description also fills the short description, so getShortDescription returns null
 * until it has run.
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

public class VerifyPin implements ICommandDescriptor {
    private static final String STR_NAME_PIN_VERIFICATION = "PIN verification";

    private static final String STR_NAME_PIN_RETRY_COUNTER = "PIN retry counter";

    private static final String REF_DATA_NUMBER = "PIN key reference number: ";

    private RefDataType mRefDataType;

    private int mRefDataNumber;

    private boolean mHasData;

    private String mShortDesc;

    public VerifyPin() {

    }

    @Override
    public boolean init(byte p1, byte p2, int commandDataLength, int responseDataLength) {
        mRefDataType = RefDataType.parse(p2);
        // The mask keeps the top bit and the low five bits of P2 and drops the two in between,
        // giving 0 to 0x9F. For example, P2 0xE1 gives 0x81 and P2 0x0A stays 0x0A.
        mRefDataNumber = p2 & 0x9f;
        mHasData = commandDataLength > 0;
        return p1 == 0;
    }

    @Override
    public String getInsDescription() {
        return mHasData ? STR_NAME_PIN_VERIFICATION : STR_NAME_PIN_RETRY_COUNTER;
    }

    @Override
    public String getCommandName() {
        return null;
    }

    @Override
    public List<String> getP1Description() {
        return null;
    }

    @Override
    public List<String> getP2Description() {
        List<String> valueDescription = new ArrayList<String>();
        valueDescription.add(mRefDataType.getDescription());
        byte[] keyRef = new byte[] { (byte) mRefDataNumber };
        // Side effect: mShortDesc is set here from the key reference lookup and later returned as
        // the short description.
        mShortDesc = FileControlParameters.getKeyReferenceItem(keyRef);
        if (mShortDesc != null) {
            valueDescription.add(VerifyPin.REF_DATA_NUMBER + mShortDesc);
        }
        else {
            // Without a named reference the number is shown as two upper-case hex digits, so 0x81
            // becomes 81 and 5 becomes 05.
            String number = Utils.usFormat("%1$02X", mRefDataNumber);
            valueDescription.add(REF_DATA_NUMBER + number);
        }

        return valueDescription;
    }

    @Override
    public IDataValueDescriptable getCommandDataDescription(byte[] commandData) {
        IDataValueDescriptable result = null;
        DataValueDescriptable pin = new DataValueDescriptable("PIN");
        pin.setValue(commandData);
        // The raw PIN bytes are kept and a text form is added beside them.
        pin.addValueDescription(Utils.bytesToFilteredAsciiString(commandData));
        result = pin;
        return result;
    }

    @Override
    public IDataValueDescriptable getResponseDataDescription(byte[] responseData) {
        IDataValueDescriptable result = null;
        return result;
    }

    @Override
    public Status getStatusDescription(byte sw1, byte sw2) {
        return null;
    }

    @Override
    public String getShortDescription() {
        return mShortDesc;
    }

    @Override
    public ICommandExtension getExtensionObject() {
        return null;
    }
}
