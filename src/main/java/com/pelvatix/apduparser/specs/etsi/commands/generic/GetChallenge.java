/*
 * Describes a get-challenge command. init accepts it only when both P1 and P2 are zero. The only
 * decoded part is the response, whose bytes are shown unchanged as the generated number. Apart
 * from the instruction text, every method returns null, so there is no P1, P2, command-data,
 * status or short description and no extension object.
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.extensions.ICommandExtension;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.ICommandDescriptor;

import java.util.List;

public class GetChallenge implements ICommandDescriptor
{
    private static final String DESCRIPTION =
            "This command is used to create a random number, the generated " +
            "random number is associated with the logical channel specified in " +
            "this command CLA";

    @Override
    public boolean init(
            byte instructionP1,
            byte instructionP2,
            int commandDataLength,
            int responseDataLength)
    {
        // Both parameter bytes must be zero; for example, P1 0x00 with P2 0x01 is rejected.
        return instructionP1 == 0 && instructionP2 == 0;
    }

    @Override
    public String getInsDescription()
    {
        return DESCRIPTION;
    }

    @Override
    public String getCommandName() {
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
        return null;
    }

    @Override
    public IDataValueDescriptable getCommandDataDescription(
            byte[] commandData)
    {
        return null;
    }

    @Override
    public IDataValueDescriptable getResponseDataDescription(
            byte[] responseData)
    {
        DataValueDescriptable item = new DataValueDescriptable("Generated number");
        // The whole response is taken as a single value, without splitting or checking its length.
        item.setValue(responseData);
        return item;
    }

    @Override
    public Status getStatusDescription(byte sw1, byte sw2)
    {
        return null;
    }

    @Override
    public String getShortDescription()
    {
        return null;
    }

    @Override
    public ICommandExtension getExtensionObject()
    {
        return null;
    }
}
