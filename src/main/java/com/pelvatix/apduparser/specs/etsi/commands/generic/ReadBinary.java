/*
 * Describes a read-binary command. init passes P1 and P2 to the shared binary Parameters, which
 * supply the mode text and the offset, and takes the read size from the expected response length.
 * The SFI decoded from the parameters initialises the extension object, which the parser gets back
 * through getExtensionObject. The response is shown as one raw value. init must run first, because
 * the describing methods use mParameters and mSize.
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

public class ReadBinary implements ICommandDescriptor {
    /**
     * %d is filled with mSize, the response length given to init.
     */
    private final static String DESCRIPTION = "This function reads a string with size %d bytes from the current transparent EF";

    private Parameters mParameters;
    private int mSize;
    private ExtensionObject mExtensionObject;

    public ReadBinary() {
        // Created once per descriptor and set up again with the current SFI on each init call.
        mExtensionObject = new ExtensionObject();
    }

    @Override
    public boolean init(byte p1, byte p2, int commandDataLen, int responseDataLen) {
        mParameters = new com.pelvatix.apduparser.specs.etsi.commands.generic.binary.Parameters(p1, p2);
        // The size comes from the response data length, so an empty response reports a 0-byte
        // read.
        mSize = responseDataLen;
        mExtensionObject.init(mParameters.getSfi());
        // Validity depends only on the parameter bytes; the size is not checked.
        return mParameters.valid();
    }

    @Override
    public String getInsDescription() {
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
        return null;
    }

    @Override
    public IDataValueDescriptable getResponseDataDescription(byte[] responseData) {
        // The whole response is wrapped as one node, without parsing its contents.
        DataValueDescriptable result = new DataValueDescriptable("Data read");
        result.setValue(responseData);
        return result;
    }

    @Override
    public String getShortDescription() {
        return Utils.usFormat("Offset %d, Len %d", mParameters.getOffset(), mSize);
    }

    @Override
    public ICommandExtension getExtensionObject() {
        return mExtensionObject;
    }

    @Override
    public Status getStatusDescription(byte sw1, byte sw2) {
        return null;
    }
}
