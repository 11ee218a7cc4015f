/*
 * Describes an enable-PIN command for the parser. init decodes P2 into a reference-data type and a
 * key reference number, and accepts the command only when P1 is zero. getP2Description turns those
 * two values into text. As a side effect it caches the key-reference label that
 * getShortDescription returns, so the short description stays null until P2 has been described.
 * The command data is shown as the PIN bytes plus a filtered ASCII rendering.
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

public class EnablePin implements ICommandDescriptor
{
    private static final String DESCRIPTION = "Enable PIN";
    private static final String REF_DATA_NUMBER = "PIN key reference number: ";

    private RefDataType mRefDataType;
    private int mRefDataNumber;

    private String mShortDesc;

    @Override
    public boolean init(
            byte instructionP1,
            byte instructionP2,
            int commandDataLength,
            int responseDataLength)
    {
        mRefDataType = RefDataType.parse(instructionP2);
        // Masking with 0x9F keeps bit 8 and the low five bits and clears bits 6 and 7. For
        // example, P2 0xE1 gives 0x81, and P2 0x01 gives 1.
        mRefDataNumber = instructionP2 & 0x9f;

        return instructionP1 == 0;
    }

    @Override
    public String getInsDescription()
    {
        return DESCRIPTION;
    }

    @Override
    public String getCommandName()
    {
        return null;
    }

    @Override
    public List<String> getP1Description()
    {
        return null;
    }

    @Override
    public List<String> getP2Description()
    {
        List<String> valueDescription = new ArrayList<>();

        // Requires init to have run first, because mRefDataType is only assigned there.
        valueDescription.add(mRefDataType.getDescription());

        byte[] data = {(byte) mRefDataNumber};
        // The label found here is kept in mShortDesc and becomes the short description.
        mShortDesc = FileControlParameters.getKeyReferenceItem(data);
        if (mShortDesc != null)
        {
            valueDescription.add(REF_DATA_NUMBER + mShortDesc);
        }
        else
        {
            // Fallback when no label is found: the masked number as two uppercase hex digits, so
            // 129 (0x81) prints as "81".
            String dataNumber = Utils.usFormat("%1$02X", mRefDataNumber);
            valueDescription.add(REF_DATA_NUMBER + dataNumber);
        }

        return valueDescription;
    }

    @Override
    public IDataValueDescriptable getCommandDataDescription(
            byte[] commandData)
    {
        DataValueDescriptable item = new DataValueDescriptable("PIN");
        item.setValue(commandData);
        item.addValueDescription(Utils.bytesToFilteredAsciiString(commandData));
        return item;
    }

    @Override
    public IDataValueDescriptable getResponseDataDescription(
            byte[] responseData)
    {
        return null;
    }

    @Override
    public Status getStatusDescription(byte sw1, byte sw2)
    {
        return null;
    }

    @Override
    public String getShortDescription()
    {
        return mShortDesc;
    }

    @Override
    public ICommandExtension getExtensionObject()
    {
        return null;
    }
}
