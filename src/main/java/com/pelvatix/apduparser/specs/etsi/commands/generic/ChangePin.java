/*
 * Describes the Change PIN command. init splits P2 into a reference data type and a key reference
 * number. The P2 text then resolves that number into a named key or a hex value, storing the name
 * as the short description as it goes. Command data is cut into fixed eight-byte old and new PIN
 * fields.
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

public class ChangePin implements ICommandDescriptor {
    private static final String DESCRIPTION = "Change PIN";
    private static final String REF_DATA_NUMBER = "PIN key reference number: ";

    private RefDataType mRefDataType;
    private int mRefDataNumber;
    /**
     * Set only by getP2Description, so getShortDescription returns null until the P2 text has been
     * built.
     */
    private String mShortDesc;

    public boolean init(byte p1, byte p2, int lc, int le) {
        mRefDataType = RefDataType.parse(p2);
        // Keeps bit 0x80 and the low five bits and drops bits 0x60. Example: P2 0xE1 gives 0x81.
        mRefDataNumber = p2 & 0x9F;
        return p1 == 0x00;
    }

    public String getInsDescription() {
        return DESCRIPTION;
    }

    public String getCommandName() {
        return null;
    }

    public List<String> getP1Description() {
        return null;
    }

    public List<String> getP2Description() {
        List<String> valueDescription = new ArrayList<String>();

        // Needs init to have set mRefDataType first.
        valueDescription.add(mRefDataType.getDescription());

        byte[] data = new byte[] { (byte) mRefDataNumber };
        // The number is passed as one byte to the shared key-reference lookup, and a name it
        // returns is reused as the short description.
        mShortDesc = FileControlParameters.getKeyReferenceItem(data);
        if (mShortDesc != null) {
            valueDescription.add(REF_DATA_NUMBER + mShortDesc);
        } else {
            // No name was found, so the number is shown as two uppercase hex digits. Example: 0x81
            // gives "PIN key reference number: 81".
            String dataNumber = Utils.usFormat("%1$02X", mRefDataNumber);
            valueDescription.add(REF_DATA_NUMBER + dataNumber);
        }

        return valueDescription;
    }

    /**
     * The root has no label and gets children only when there are at least eight bytes.
     */
    public IDataValueDescriptable getCommandDataDescription(byte[] data) {
        DataValueDescriptable description = new DataValueDescriptable(); // root
        int len = data.length;
        // Example: 16 bytes give both Old PIN and New PIN, while 12 bytes give only Old PIN and
        // leave bytes 8 to 11 without any description.
        if (len > 7) {
            DataValueDescriptable oldPin = new DataValueDescriptable("Old PIN");
            oldPin.setValue(data, 0, 8);
            oldPin.addValueDescription(Utils.bytesToFilteredAsciiString(oldPin.value()));
            description.addChild(oldPin);
            if (len > 15) {
                DataValueDescriptable newPin = new DataValueDescriptable("New PIN");
                newPin.setValue(data, 8, 16);
                newPin.addValueDescription(Utils.bytesToFilteredAsciiString(newPin.value()));
                description.addChild(newPin);
            }
        } else {
            // Fewer than eight bytes: the raw data is kept on the root without splitting.
            description.setValue(data);
        }
        return description;
    }

    public IDataValueDescriptable getResponseDataDescription(byte[] data) {
        return null;
    }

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
