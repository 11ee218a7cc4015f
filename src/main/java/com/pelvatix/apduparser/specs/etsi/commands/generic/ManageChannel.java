/*
 * Handles logical-channel management. init has the extension object decode P1 as open (0x00) or
 * close (0x80). It decodes P2 as either an internally assigned channel (0) or an explicit channel
 * from 1 to 19, and stores the explicit number in the extension. The extension object is the
 * shared state: the P1, P2 and short descriptions read its operation. When an open response is
 * decoded, the first response byte overwrites its channel number. A caller wanting the channel
 * from the response through getExtensionObject needs the response described first.
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.extensions.IChannelExtension;
import com.pelvatix.apduparser.extensions.ICommandExtension;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.utils.Utils;

import java.util.List;

public class ManageChannel implements ICommandDescriptor
{
    private static final String DESCRIPTION =
            "This command opens and closes logical channels, the basic logical " +
            "channel (channel number zero) can never be closed";

    private static final String DESC_OPEN_CHANNEL = "Open";
    private static final String DESC_CLOSE_CHANNEL = "Close";

    private AssignMode mAssignMode;
    private ExtensionObject mExtensionObject = new ExtensionObject();

    @Override
    public boolean init(
            byte instructionP1,
            byte instructionP2,
            int commandDataLength,
            int responseDataLength)
    {
        // P1 values other than 0x00 and 0x80 leave the operation unset by this call.
        mExtensionObject.init(instructionP1);
        mAssignMode = AssignMode.parse(instructionP2);

        // Only an explicit P2 channel is stored here; with P2 0 the number is left for the
        // response to supply.
        if (mAssignMode == AssignMode.NON_INTERNALLY_ASSIGNED)
            mExtensionObject.setChannelNumber(instructionP2);

        // For example, P1 0x80 with P2 0x03 is accepted as closing channel 3. P2 0x14 (20) is out
        // of range, so the command is rejected.
        return mExtensionObject.valid() && mAssignMode != null;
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
        if (mExtensionObject.close())
            return Utils.toList(DESC_CLOSE_CHANNEL);
        else if (mExtensionObject.open())
            return Utils.toList(DESC_OPEN_CHANNEL);

        return null;
    }

    @Override
    public List<String> getP2Description()
    {
        if (mAssignMode != null)
        {
            // An internally assigned channel is only described for an open. An explicit number is
            // described for either operation; for example, P2 0x05 gives "Channel number: 5".
            if (mAssignMode == AssignMode.INTERNALLY_ASSIGNED &&
                    mExtensionObject.open())
            {
                return Utils.toList("Channel internally assigned by UICC");
            }
            else if (mAssignMode == AssignMode.NON_INTERNALLY_ASSIGNED &&
                    mExtensionObject.valid())
            {
                return Utils.toList(Utils.usFormat("Channel number: %d",
                        mExtensionObject.mChannelNumber));
            }
        }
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
        DataValueDescriptable item = null;

        if (mExtensionObject.open())
        {
            // An open with an empty response gives a null description.
            if (responseData.length > 0)
            {
                item = new DataValueDescriptable("Assigned channel");
                item.setValue(responseData[0]);

                // Replaces any channel number taken from P2, so the extension afterwards reports
                // the channel from the response.
                mExtensionObject.setChannelNumber(responseData[0]);

                // Read back unsigned, so a byte such as 0xFF is checked as 255, not -1.
                // Out-of-range values such as 0 or 20 are shown with "(incorrect)".
                int channelNumber = Utils.byteToUnsigned(item.value()[0]);

                item.addValueDescription(
                        channelInRange(channelNumber)?
                        String.valueOf(channelNumber):
                        Utils.usFormat("%d (incorrect)", channelNumber));

                // Any bytes after the first are kept as an unknown child of the channel item.
                if (responseData.length > 1)
                {
                    DataValueDescriptable unknown = new DataValueDescriptable();
                    unknown.setUnknown(responseData, 1, responseData.length);
                    item.addChild(unknown);
                }
            }
        }
        else
        {
            // For a close, or an unset operation, every response byte is marked invalid.
            item = new DataValueDescriptable();
            item.setInvalid(responseData, 0, responseData.length);
        }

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
        if (mExtensionObject.close())
            return DESC_CLOSE_CHANNEL;
        else if (mExtensionObject.open())
            return DESC_OPEN_CHANNEL;

        return null;
    }

    @Override
    public ICommandExtension getExtensionObject()
    {
        return mExtensionObject;
    }

    private enum AssignMode
    {
        INTERNALLY_ASSIGNED, NON_INTERNALLY_ASSIGNED;

        /**
         * Zero means the channel is internally assigned and 1 to 19 names it directly. Anything
         * else, including bytes that are negative when signed, gives null and the command is
         * rejected.
         */
        public static AssignMode parse(byte instructionP2)
        {
            int channel = Utils.byteToUnsigned(instructionP2);
            if (channel == 0)
                return INTERNALLY_ASSIGNED;
            else if (channelInRange(instructionP2))
                return NON_INTERNALLY_ASSIGNED;

            return null;
        }
    }

    /**
     * Inclusive range check from 1 to 19, shared by P2 parsing and the response check.
     */
    private static boolean channelInRange(int chanelNumber)
    {
        return Utils.inRangeIncludeEnd(chanelNumber, 1, 19);
    }

    /**
     * Channel state exposed to the rest of the parser: the operation from P1, and the channel
     * number from P2 or from the open response.
     */
    private static class ExtensionObject implements IChannelExtension
    {
        private Operation mOperation;
        private int mChannelNumber;

        void init(byte instructionP1)
        {
            if (instructionP1 == 0x00)
                mOperation = Operation.OPEN_CHANNEL;
            else if ((instructionP1 & 0xFF) == 0x80)
                mOperation = Operation.CLOSE_CHANNEL;
        }

        void setChannelNumber(byte channelNumber)
        {
            // Stored unsigned, so values stay within 0 to 255.
            mChannelNumber = Utils.byteToUnsigned(channelNumber);
        }

        boolean valid()
        {
            return mOperation != null;
        }

        boolean open()
        {
            return mOperation == Operation.OPEN_CHANNEL;
        }

        boolean close()
        {
            return mOperation == Operation.CLOSE_CHANNEL;
        }

        @Override
        public Operation getOperation()
        {
            // Reports the decoded operation, or null when P1 set none.
            if (mOperation == Operation.CLOSE_CHANNEL)
                return Operation.CLOSE_CHANNEL;
            else if (mOperation == Operation.OPEN_CHANNEL)
                return Operation.OPEN_CHANNEL;

            return null;
        }

        @Override
        public int getChannelNumber()
        {
            return mChannelNumber;
        }
    }
}
