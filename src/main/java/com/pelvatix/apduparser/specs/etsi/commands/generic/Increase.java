/*
 * Describes an increase command on a cyclic record file. init decodes P1 into either the current
 * file or a short file identifier (SFI), and records the command-data length. It passes the mode
 * and SFI to an extension object that exposes the SFI as a file location. The saved length is
 * later used to split the response into the resulting record value and the added value. The P1
 * description and the short label are chosen from the decoded input mode.
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.extensions.ICommandExtension;
import com.pelvatix.apduparser.extensions.ILocationExtension;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.specs.etsi.objects.Sfi;
import com.pelvatix.apduparser.utils.Utils;

import java.util.List;

public class Increase implements ICommandDescriptor
{
    private static final String DESCRIPTION = "This command adds the value given " +
            "by the terminal to the value of the last increased or updated " +
            "record of the current cyclic EF, and stores the result into the " +
            "oldest record";

    private static final String SHORT_DESC_CURRENT_EF = "Current EF";
    private static final String SHORT_DESC_SFI = "SFI";
    private static final String DESC_INCREASE_CURRENTLY_EF = "Increase the currently selected EF";
    private static final String DESC_SFI_USED = "SFI referencing used: %d";

    private InputMode mInputMode;
    private Sfi mSfi;
    private int mLc;
    private ExtensionObject mExtensionObject = new ExtensionObject();

    @Override
    public boolean init(
            byte instructionP1,
            byte instructionP2,
            int commandDataLength,
            int responseDataLength)
    {
        mInputMode = InputMode.parse(instructionP1);
        // The low five bits of P1 are the SFI: P1 0x85 gives SFI 5, which P1 text shows as "SFI
        // referencing used: 5". P1 0x00 yields 0.
        mSfi = new Sfi(instructionP1 & 0x1F);
        mLc = commandDataLength;

        // The extension is updated before the validity check, so it is set even when init returns
        // false.
        mExtensionObject.init(mInputMode, mSfi);

        // Accepted only when P1 decodes to a mode, P2 is zero and the Sfi object reports itself
        // valid.
        return mInputMode != null && instructionP2 == 0 && mSfi.isValid();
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
        if (mInputMode != null)
        {
            if (mInputMode == InputMode.CURRENT_EF)
                return Utils.toList(DESC_INCREASE_CURRENTLY_EF);
            else if (mInputMode == InputMode.SFI)
                return Utils.toList(Utils.usFormat(DESC_SFI_USED, mSfi.get()));
        }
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
        DataValueDescriptable item = new DataValueDescriptable("Added value");
        item.setValue(commandData);
        return item;
    }

    @Override
    public IDataValueDescriptable getResponseDataDescription(
            byte[] responseData)
    {
        int responseLen = responseData.length;
        DataValueDescriptable root = new DataValueDescriptable();

        // Splits only when Lc is 1 to 127 and the response holds at least Lc bytes. The last Lc
        // bytes are the added value and any bytes before them are the increased record value. For
        // example, Lc 3 with a 7-byte response gives bytes 0 to 3 as the record and bytes 4 to 6
        // as the added value. Otherwise the whole response becomes the root value.
        if (mLc >= 1 && mLc <= 127 && responseLen >= mLc)
        {
            // When the response is exactly Lc bytes long there is no record part, so only the
            // added value is shown.
            if (responseLen != mLc)
            {
                DataValueDescriptable item = new DataValueDescriptable("Increased record value");
                item.setValue(responseData, 0, responseLen - mLc);
                root.addChild(item);
            }
            DataValueDescriptable item = new DataValueDescriptable("Added value");
            item.setValue(responseData, responseLen - mLc, responseLen);
            root.addChild(item);
        }
        else
        {
            root.setValue(responseData);
        }

        return root;
    }

    @Override
    public Status getStatusDescription(byte sw1, byte sw2)
    {
        return null;
    }

    @Override
    public String getShortDescription()
    {
        if (mInputMode != null)
        {
            if (mInputMode == InputMode.CURRENT_EF)
                return SHORT_DESC_CURRENT_EF;
            else if (mInputMode == InputMode.SFI)
                return SHORT_DESC_SFI;
        }
        return null;
    }

    @Override
    public ICommandExtension getExtensionObject()
    {
        return mExtensionObject;
    }

    private enum InputMode
    {
        CURRENT_EF, SFI;

        public static InputMode parse(byte instructionP1)
        {
            // SFI mode needs the top three bits of P1 to be 100. For example, 0x9F passes, while
            // 0x05 and 0xA0 decode to no mode.
            if (instructionP1 == 0x00)
                return CURRENT_EF;
            else if ((instructionP1 & 0xE0) == 0x80)
                return SFI;

            return null;
        }
    }

    /**
     * Location reported for the command. Only the SFI is provided; file, type and AID are null,
     * and it never reports an error.
     */
    private static class ExtensionObject implements ILocationExtension
    {
        /**
         * Stays -1 unless init sees SFI mode with a valid SFI.
         */
        private int mSfi = -1;

        void init(InputMode inputMode, Sfi sfi)
        {
            if (inputMode == InputMode.SFI)
                if (sfi.isValid())
                    mSfi = sfi.get();
        }

        @Override
        public byte[] getFile()
        {
            return null;
        }

        @Override
        public Type getType()
        {
            return null;
        }

        @Override
        public int getSfi()
        {
            return mSfi;
        }

        @Override
        public byte[] getAid()
        {
            return null;
        }

        @Override
        public boolean isError()
        {
            return false;
        }
    }
}
