package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.CommandDetails;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.DeviceIdentities;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.ProactiveType;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

/**
 * Proactive command that carries another proactive command. Sequence numbers come first, then
 * either an encrypted TLV list with its MAC, or the inner command details, device identities and
 * the inner command's items, with an optional trailing MAC.
 */
public class CommandContainer extends BaseProactiveCommand {

    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        boolean error = false;
        boolean encrypted = false;
        boolean encapsulatedCommandDetailsPresent = false;
        boolean encapsulatedDeviceIdentitiesPresent = false;
        ProactiveType encapsulatedCommandType = null;
        BaseProactiveCommand encapsulatedCommand = null;
        // The loop ends as soon as the inner command exists, leaving the remaining items for it.
        while (!cTlvList.isEmpty() && encapsulatedCommand == null) {
            CTlv item = cTlvList.pollFirst();
            final int itemTag = item.getTagInt();

            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);

            if (!error) {
                if (encrypted) {
                    if (itemTag == CTlvType.MAC.getTag()) {
                        parseItem(itemRoot, item, CTlvType.MAC);
                    } else {
                        itemRoot.setUnknown(item);
                    }
                } else if (!encapsulatedCommandDetailsPresent) {
                    // Any number of sequence number items are accepted before the encrypted list
                    // or the inner command details.
                    if (itemTag == CTlvType.ECAT_SEQUENCE_NUMBER.getTag()) {
                        parseItem(itemRoot, item, CTlvType.ECAT_SEQUENCE_NUMBER);
                    } else if (itemTag == CTlvType.ENCRYPTED_TLV_LIST.getTag()) {
                        parseItem(itemRoot, item, CTlvType.ENCRYPTED_TLV_LIST);
                        encrypted = true;
                    } else if (itemTag == CTlvType.COMMAND_DETAILS.getTag()) {
                        CommandDetails commandDetails = (CommandDetails) parseItem(itemRoot, item, CTlvType.COMMAND_DETAILS);
                        encapsulatedCommandType = commandDetails.getProactiveCommandType();
                        encapsulatedCommandDetailsPresent = true;
                    } else {
                        // Once error is set, this item and every later one are marked as errors.
                        error = true;
                    }
                } else if (!encapsulatedDeviceIdentitiesPresent) {
                    if (itemTag == CTlvType.DEVICE_IDENTITIES.getTag()) {
                        DeviceIdentities deviceIdentities = (DeviceIdentities) parseItem(itemRoot, item, CTlvType.DEVICE_IDENTITIES);
                        encapsulatedDeviceIdentitiesPresent = true;
                        // instantiate returns null for a type without a body parser. The loop
                        // then goes on and marks every later item unknown.
                        encapsulatedCommand = BaseProactiveCommand.instantiate(encapsulatedCommandType);
                        if (encapsulatedCommand != null) {
                            encapsulatedCommand.setDestinationDeviceIdentity(deviceIdentities.getDestinationDirection());
                        }
                    } else {
                        error = true;
                    }
                } else {
                    itemRoot.setUnknown(item);
                }
            }

            if (error) {
                itemRoot.setError(item);
            }
        }

        // A trailing MAC is split off before the inner command parses, so the inner command never
        // sees it. Its node is added last to keep the order of the items.
        DataValueDescriptable macItemRoot = null;
        if (!cTlvList.isEmpty()) {
            CTlv lastItem = cTlvList.peekLast();
            if (lastItem.getTagInt() == CTlvType.MAC.getTag()) {
                macItemRoot = new DataValueDescriptable(lastItem);
                parseItem(macItemRoot, lastItem, CTlvType.MAC);
                cTlvList.pollLast();
            }
        }

        if (encapsulatedCommand != null) {
            encapsulatedCommand.parse(cTlvList, root);
        }

        if (macItemRoot != null) {
            root.addChild(macItemRoot);
        }
    }

}
