/*
 * Describes an update of a transparent EF for the parser. init decodes P1 and P2 into binary
 * Parameters (mode, optional SFI, offset), keeps the command data length, and hands the SFI to the
 * location extension. The description getters then only read that stored state, so init must run
 * first. Before it, mParameters is null and the P1, P2 and short descriptions would throw.
 * Response data and status words get no description here (null).
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.extensions.ICommandExtension;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.specs.etsi.commands.generic.binary.ExtensionObject;
import com.pelvatix.apduparser.specs.etsi.commands.generic.binary.Parameters;
import com.pelvatix.apduparser.utils.Utils;

import java.util.List;

public class UpdateBinary implements ICommandDescriptor {
    private static final String DESCRIPTION = "This function updates the current transparent EF with a string with length %d bytes";

    private Parameters mParameters;
    private int mSize;

    private ExtensionObject mExtensionObject = new ExtensionObject();

    public UpdateBinary() {

    }

    @Override
    public boolean init(byte p1, byte p2, int commandDataLength, int responseDataLength) {
        mParameters = new Parameters(p1, p2);
        mSize = commandDataLength;
        // The extension keeps its -1 default unless the SFI is present and valid, so in current-EF
        // mode no SFI is reported.
        mExtensionObject.init(mParameters.getSfi());
        // False when P1 matches no mode or names an invalid SFI; the parameters are still stored
        // and can be read.
        return mParameters.valid();
    }

    @Override
    public String getInsDescription() {
        // With 4 bytes of command data the description ends in length 4 bytes.
        return Utils.usFormat(DESCRIPTION, mSize);
    }

    @Override
    public String getCommandName() {
        return null;
    }

    @Override
    public List<String> getP1Description() {
        return mParameters.getModeDescription();
    }

    @Override
    public List<String> getP2Description() {
        return Utils.toList(Utils.usFormat("Offset to the first byte to read: %d", mParameters.getOffset()));
    }

    @Override
    public IDataValueDescriptable getCommandDataDescription(byte[] commandData) {
        IDataValueDescriptable result = null;
        DataValueDescriptable updatedData = new DataValueDescriptable("Updated data");
        updatedData.setValue(commandData);
        result = updatedData;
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
        return Utils.usFormat("Offset %d, Len %d", mParameters.getOffset(), mSize);
    }

    @Override
    public ICommandExtension getExtensionObject() {
        return mExtensionObject;
    }
}
