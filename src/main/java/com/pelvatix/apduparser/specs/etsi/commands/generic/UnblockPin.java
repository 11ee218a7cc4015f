/*
 * Describes an UNBLOCK PIN command APDU. init takes the reference data type and key reference
 * number from P2, and whether command data is present decides whether the command is named PIN
 * unblocking or a retry-counter query. getP2Description also caches the key reference text that
 * getShortDescription returns, so the short description stays null until P2 has been described.
 * Command data is split into two 8-byte fields.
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
 * UNBLOCK PIN command.
 */
public class UnblockPin implements ICommandDescriptor {

    private static final String STR_NAME_PIN_UNBLOCKING = "PIN unblocking";
    private static final String STR_NAME_UNBLOCK_PIN_RETRY_COUNTER = "UNBLOCK PIN retry counter";
    private static final String REF_DATA_NUMBER = "PIN key reference number: ";
    /**
     * Set only by init, through RefDataType.parse; getP2Description dereferences it.
     */
    private RefDataType mRefDataType;
    /**
     * Masking with 0x9f drops P2 bits 7 and 6. For example, P2 = 0xE1 gives 0x81.
     */
    private int mRefDataNumber;
    private boolean mHasData;
    /**
     * Written only by getP2Description, either the lookup result or null.
     */
    private String mShortDesc;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getInsDescription() {
        // A commandLength above zero means a PIN-unblocking request; zero means a retry-counter
        // query.
        return mHasData ? STR_NAME_PIN_UNBLOCKING : STR_NAME_UNBLOCK_PIN_RETRY_COUNTER;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCommandName() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getP1Description() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getP2Description() {
        List<String> valueDescription = new ArrayList<>();
        valueDescription.add(mRefDataType.getDescription());
        // The reference number is turned back into a single byte so it can be looked up as a key
        // reference item.
        byte[] data = {(byte)mRefDataNumber};
        mShortDesc = FileControlParameters.getKeyReferenceItem(data);
        if (mShortDesc != null) {
            valueDescription.add(REF_DATA_NUMBER + mShortDesc);
        } else {
            // Used when the lookup returns null, as two uppercase hex digits. For example, 0x0A
            // becomes "0A".
            String dataNumber = Utils.usFormat("%1$02X", mRefDataNumber);
            valueDescription.add(REF_DATA_NUMBER + dataNumber);
        }
        return valueDescription;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IDataValueDescriptable getCommandDataDescription(byte[] data) {
        DataValueDescriptable root = new DataValueDescriptable();

        int valueLen = data.length;
        // At least 8 bytes are needed for the unblock key, and at least 16 for the new PIN as
        // well. Data between 8 and 15 bytes shows only the unblock key, and shorter data is kept
        // as one raw value.
        if (valueLen > 7) {
            DataValueDescriptable item = new DataValueDescriptable("Unblock PIN");
            item.setValue(data, 0, 8);
            // Both 8-byte fields are shown as filtered ASCII text next to their bytes.
            item.addValueDescription(Utils.bytesToFilteredAsciiString(item.value()));
            root.addChild(item);

            if (valueLen > 15) {
                item = new DataValueDescriptable("New PIN");
                item.setValue(data, 8, 16);
                item.addValueDescription(Utils.bytesToFilteredAsciiString(item.value()));
                root.addChild(item);
            }
        } else {
            root.setValue(data);
        }
        return root;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IDataValueDescriptable getResponseDataDescription(byte[] data) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getShortDescription() {
        return mShortDesc;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ICommandExtension getExtensionObject() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Status getStatusDescription(byte sw1, byte sw2) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean init(byte p1Byte, byte p2Byte, int commandLength, int responseLength) {
        mRefDataType = RefDataType.parse(p2Byte);
        // The fields are set even when the command is then rejected.
        mRefDataNumber = p2Byte & 0x9f;
        mHasData = commandLength > 0;
        // Only P1 = 0 is accepted.
        return (p1Byte == 0);
    }
}
