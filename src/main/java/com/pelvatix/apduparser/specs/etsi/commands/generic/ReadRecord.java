/*
 * Describes a read-record command. init passes P1 and P2 to the record Parameters, which supply
 * the record number, mode and data source text, and stores the expected response length as the
 * size. The SFI from those parameters initialises the extension object returned to the parser. The
 * describing methods read mParameters, so init must run before them. The response is shown as one
 * raw value.
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.extensions.ICommandExtension;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.specs.etsi.commands.generic.record.ExtensionObject;
import com.pelvatix.apduparser.specs.etsi.commands.generic.record.Parameters;
import com.pelvatix.apduparser.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ReadRecord implements ICommandDescriptor {

    /**
     * %d is filled with the response length stored by init.
     */
    private final static String COMMAND_DESCRIPTION = "This function reads a string with size %d bytes from the current transparent EF";
    private int mSize;
    private Parameters mParameters;
    private ExtensionObject mExtensionObject;

    public ReadRecord() {
        mExtensionObject = new ExtensionObject();
    }

    @Override
    public boolean init(byte p1, byte p2, int commandDataLen, int responseDataLen) {
        mParameters = new com.pelvatix.apduparser.specs.etsi.commands.generic.record.Parameters(p1, p2);
        // The size comes from the response length, so it reports the bytes actually returned
        // rather than any length in the header.
        mSize = responseDataLen;
        mExtensionObject.init(mParameters.getSfi());
        // Only the parameter bytes decide validity; the size is not checked.
        return mParameters.valid();
    }

    @Override
    public String getInsDescription() {
        return Utils.usFormat(COMMAND_DESCRIPTION, mSize);
    }

    @Override
    public String getCommandName() {
        return null;
    }

    @Override
    public List<String> getP1Description() {
        return Utils.toList(mParameters.getRecordNumberDescription());
    }

    @Override
    public List<String> getP2Description() {
        // Collects the mode and data source lines and skips whichever one Parameters leaves null.
        // The list can therefore be empty, but it never holds null.
        List<String> result = new ArrayList<>();
        String desc = mParameters.getModeDescription();
        if (desc != null) {
            result.add(desc);
        }

        desc = mParameters.getDataSourceDescription();
        if (desc != null) {
            result.add(desc);
        }
        return result;
    }

    @Override
    public IDataValueDescriptable getCommandDataDescription(byte[] commandData) {
        return null;
    }

    @Override
    public IDataValueDescriptable getResponseDataDescription(byte[] responseData) {
        // The response is kept as one unparsed node holding the record bytes.
        DataValueDescriptable result = new DataValueDescriptable("Data read");
        result.setValue(responseData);
        return result;
    }

    @Override
    public String getShortDescription() {
        // The short text is the mode summary alone, unlike the binary command, which shows offset
        // and length.
        return mParameters.getModeShortDescription();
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
