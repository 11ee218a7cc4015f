/*
 * Parses a proactive command from raw bytes into a description tree and records its type and
 * device identities. parse first decodes the byte range into a deque of items. The header loop
 * then reads command details and device identities in that fixed order, creates the matching
 * command parser through BaseProactiveCommand.instantiate, and hands it the remaining items. Bytes
 * left undecoded are appended as one unknown node at the end.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.model.DeviceIdentity;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.CommandDetails;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.DeviceIdentities;
import com.pelvatix.apduparser.specs.etsi.commands.cat.objects.EmbeddedProcedure;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicInteger;

public class ProactiveCommand implements IDataParsable {

    private ProactiveType mProactiveType;
    private BaseProactiveCommand mCommand;

    private DeviceIdentity mSourceDeviceIdentity;
    private DeviceIdentity mDestinationDeviceIdentity;

    @Override
    public void parse(byte[] data, int offset, int length, DataValueDescriptable dataRoot) {

        // AtomicInteger serves as a mutable position shared with CTlv.decode; the loop relies on
        // decode moving it past each item it reads.
        AtomicInteger ptr = new AtomicInteger(offset);

        Deque<CTlv> cTlvList = new ArrayDeque<>();
        while (ptr.get() < length) {

            CTlv cTlv = CTlv.decode(data, ptr);
            // A null result ends decoding; any bytes still short of length are reported as one
            // unknown node after parsing.
            if (cTlv == null) {
                break;
            }

            cTlvList.offerLast(cTlv);
        }

        parseResponseDataInternal(cTlvList, dataRoot);

        // Whatever remains between ptr and length is added as a single unknown node after all
        // parsed items.
        if (ptr.get() < length) {
            DataValueDescriptable dataChild = new DataValueDescriptable();
            dataChild.setUnknown(data, ptr.get(), length);
            dataRoot.addChild(dataChild);
        }
    }

    private void parseResponseDataInternal(Deque<CTlv> cTlvList, DataValueDescriptable dataRoot) {

        boolean errorOccurred = false;
        boolean unknownOccurred = false;

        boolean commandDetailsProcessed = false;
        boolean deviceIdentityProcessed = false;

        // The loop stops as soon as a command parser exists and leaves the rest of the deque to
        // it. Example: for items command details, device identities, A, B, the two header items
        // become nodes here and A and B go to mCommand.parse. If the first item is device
        // identities instead, it and every later item are marked as errors and no parser is made.
        while (!cTlvList.isEmpty() && mCommand == null) {
            CTlv cTlv = cTlvList.pollFirst();

            int tag = cTlv.getTagInt();

            DataValueDescriptable dataChild = new DataValueDescriptable(cTlv);
            dataRoot.addChild(dataChild);

            // Once an error or unknown item appeared, all following items keep that marking
            if (errorOccurred || unknownOccurred) {
                // Only marked below
            } else if (!commandDetailsProcessed) {
                if (tag == CTlvType.COMMAND_DETAILS.getTag()) {

                    CommandDetails commandDetails = (CommandDetails)BaseCTlv.instantiate(CTlvType.COMMAND_DETAILS);

                    commandDetails.parse(cTlv, dataChild);

                    // This type decides which parser instantiate creates once device identities
                    // follow.
                    mProactiveType = commandDetails.getProactiveCommandType();
                    commandDetailsProcessed = true;
                } else {
                    errorOccurred = true;
                }

            } else if (!deviceIdentityProcessed) {
                if (tag == CTlvType.DEVICE_IDENTITIES.getTag()) {

                    DeviceIdentities deviceIdentities = (DeviceIdentities)BaseCTlv.instantiate(CTlvType.DEVICE_IDENTITIES);

                    deviceIdentities.parse(cTlv, dataChild);

                    mSourceDeviceIdentity = deviceIdentities.getSourceDirection();
                    mDestinationDeviceIdentity = deviceIdentities.getDestinationDirection();
                    deviceIdentityProcessed = true;

                    // A null type, or one without a case, yields null, so the loop continues and
                    // every later item is marked unknown.
                    mCommand = BaseProactiveCommand.instantiate(mProactiveType);
                    if (mCommand != null) {
                        mCommand.setDestinationDeviceIdentity(deviceIdentities.getDestinationDirection());
                    }
                } else {
                    errorOccurred = true;
                }

            } else {
                // Reached only when both header items are done but no parser was created.
                unknownOccurred = true;
            }

            if (errorOccurred) {
                dataChild.setError(cTlv);
            } else if (unknownOccurred) {
                dataChild.setUnknown(cTlv);
            }
        }

        if (mCommand != null) {
            mCommand.parse(cTlvList, dataRoot);
        }
    }

    public ProactiveType getType() {
        return mProactiveType;
    }

    public EmbeddedProcedure getEmbeddedProcedure() {
        return mCommand != null ? mCommand.getEmbeddedProcedure() : null;
    }

    public DeviceIdentity getSourceDirection() {
        return mSourceDeviceIdentity;
    }

    public DeviceIdentity getDestinationDirection() {
        return mDestinationDeviceIdentity;
    }

}
