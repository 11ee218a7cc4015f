/*
 * Describes a status-query command. init decodes P1 into an indication about the current
 * application and P2 into an output mode, and rejects the command if either byte is outside its
 * accepted set. The output mode then drives both response decoding and the short description. FCP
 * responses are parsed as file control parameters, DF-name responses go through the DfNameData
 * template, and the no-data mode yields nothing. The two private enums map parameter bytes to
 * text, and the P1 and P2 descriptions wrap that text in a list.
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic;

import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.extensions.ICommandExtension;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.specs.etsi.objects.DfName;
import com.pelvatix.apduparser.specs.etsi.objects.FileControlParameters;
import com.pelvatix.apduparser.utils.Utils;

import java.util.List;

public class GetStatus implements ICommandDescriptor
{
    private static final String DESCRIPTION = "This command returns information " +
            "concerning the current directory or current application";

    private Indication mIndication;
    private OutputMode mOutputMode;

    @Override
    public boolean init(
            byte instructionP1,
            byte instructionP2,
            int commandDataLength,
            int responseDataLength)
    {
        mIndication = Indication.parse(instructionP1);
        mOutputMode = OutputMode.parse(instructionP2);
        // Both bytes must decode. For example, P1 0x01 with P2 0x0C is accepted, while P2 0x02
        // makes OutputMode.parse return null and init return false.
        return mIndication != null && mOutputMode != null;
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
        // The null checks keep these methods usable after a rejected init, where one or both
        // fields are null.
        if (mIndication != null)
            return Utils.toList(mIndication.getDescription());

        return null;
    }

    @Override
    public List<String> getP2Description()
    {
        if (mOutputMode != null)
            return Utils.toList(mOutputMode.getDescription());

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
        if (mOutputMode != null)
        {
            // Each output mode picks the BER-TLV template for the response. NO_DATA, like an unset
            // mode, falls through and gives no response description.
            if (mOutputMode == OutputMode.FCP)
                return DataValueDescriptable.createFromBerTlv(FileControlParameters.class,
                        responseData);
            else if (mOutputMode == OutputMode.DF_NAME)
                return DataValueDescriptable.createFromBerTlv(DfNameData.class,
                        responseData);
        }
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
        if (mOutputMode != null)
        {
            // The short label follows the same mode split; NO_DATA gets no label.
            if (mOutputMode == OutputMode.DF_NAME)
                return "DF";
            else if (mOutputMode == OutputMode.FCP)
                return "FCP";
        }
        return null;
    }

    @Override
    public ICommandExtension getExtensionObject()
    {
        return null;
    }

    /**
     * Meaning of P1, given as an indication about the current application.
     */
    private enum Indication
    {
        NONE("No indication"),
        CURRENT_APPLICATION_INIT("Current application is initialized in the terminal"),
        CURRENT_APPLICATION_TERMINATE("The terminal will initiate the termination of the current application");

        private String mDescription;

        Indication(String description)
        {
            mDescription = description;
        }

        public static Indication parse(byte instructionP1)
        {
            // Only 0x00, 0x01 and 0x02 are accepted; every other value gives null.
            if (instructionP1 == 0)
                return NONE;
            else if (instructionP1 == 1)
                return CURRENT_APPLICATION_INIT;
            else if (instructionP1 == 0x02)
                return CURRENT_APPLICATION_TERMINATE;

            return null;
        }

        public String getDescription()
        {
            return mDescription;
        }
    }

    /**
     * Meaning of P2. parse accepts exactly 0x00, 0x01 and 0x0C and returns null for anything else,
     * which init treats as a rejected command.
     */
    private enum OutputMode
    {
        FCP("Return FCP of the current directory, response parameters and data are " +
        "identical to the response parameters and data of the SELECT command"),
        DF_NAME("The DF name TLV-object of the currently selected application is returned"),
        NO_DATA("No data returned");

        private String mDescription;

        OutputMode(String description)
        {
            mDescription = description;
        }

        public static OutputMode parse(byte instructionP2)
        {
            if (instructionP2 == 0)
                return FCP;
            else if (instructionP2 == 1)
                return DF_NAME;
            else if (instructionP2 == 0xC)
                return NO_DATA;

            return null;
        }

        public String getDescription()
        {
            return mDescription;
        }
    }

    /**
     * Template for the DF-name response: the field declares tag 0x84, and the static method with
     * the same name supplies the DfName parser for that object.
     */
    private static class DfNameData
    {
        @Tag(0x84)
        Object dfNameItem;

        static IDataParsable dfNameItem()
        {
            return new DfName();
        }
    }
}
