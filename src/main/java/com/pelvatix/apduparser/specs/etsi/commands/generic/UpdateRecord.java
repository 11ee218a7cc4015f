/*
 * Describes an update of one record for the parser, using the record-package Parameters and
 * ExtensionObject. init decodes P1 and P2, passes the decoded SFI to the extension and reports
 * whether the parameters are valid. Every description getter except the fixed INS text reads
 * mParameters, so init has to be called before them. P1 is described by its record number, P2 by
 * its mode and data source, and command data is shown raw as the updated data. Response data,
 * status words and command name are left null.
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

public class UpdateRecord implements ICommandDescriptor {
    private static final String COMMAND_DESCRIPTION = "This function reads one complete record in the current linear fixed or cyclic EF";

    private Parameters mParameters;

    private ExtensionObject mExtensionObject = new ExtensionObject();


    public UpdateRecord() {

    }

    @Override
    public boolean init(byte p1, byte p2, int commandDataLength, int responseDataLength) {
        mParameters = new Parameters(p1, p2);
        mExtensionObject.init(mParameters.getSfi());
        return mParameters.valid();
    }

    @Override
    public String getInsDescription() {
        return COMMAND_DESCRIPTION;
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
        // Entries that come back null are skipped, so the list can be empty but is never null.
        List<String> result = new ArrayList<String>();
        String modeDescription = mParameters.getModeDescription();
        if (modeDescription != null) {
            result.add(modeDescription);
        }
        String dataSource = mParameters.getDataSourceDescription();
        if (dataSource != null) {
            result.add(dataSource);
        }
        return result;
    }

    @Override
    public IDataValueDescriptable getCommandDataDescription(byte[] commandData) {
        IDataValueDescriptable result = null;
        DataValueDescriptable updatedData = new DataValueDescriptable("Updated data");
        // The bytes are attached without decoding; the record layout is not interpreted here.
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
        // Delegates entirely to the parameters; whatever they return, including null, is passed
        // through.
        return mParameters.getModeShortDescription();
    }

    @Override
    public ICommandExtension getExtensionObject() {
        return mExtensionObject;
    }
}
