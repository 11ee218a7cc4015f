/*
 * Turns each comprehension TLV of the command body into a child of root, decoding the recognized
 * tags through parseItem and marking the others unknown. Two flags set while the deque is drained
 * give order-dependent labels. Other-address items are named by whether a transport level item
 * came before them, and text strings go from login to password. Reordering the deque therefore
 * changes these descriptions.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class OpenChannel extends BaseProactiveCommand {

    /**
     * These two labels replace the other-address description: the local one is used before any
     * transport level item, the destination one after.
     */
    private static final String LOCAL_ADDRESS = "Local Address";
    private static final String DESTINATION_ADDRESS = "Data Destination Address";
    private static final String USER_LOGIN = "User Login";
    private static final String USER_PASSWORD = "User Password";

    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        // Set when a transport level item is read; it only affects other-address items that come
        // later.
        boolean uiccTerminalInterfaceTransportLevelPresent = false;
        // No earlier item gates this flag: the first text string here is always labelled login,
        // and every later one password.
        boolean textStringLoginPresent = false;

        while (!cTlvList.isEmpty()) {
            CTlv item = cTlvList.pollFirst();
            final int itemTag = item.getTagInt();

            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);

            if (itemTag == CTlvType.ALPHA_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.ALPHA_IDENTIFIER);
            } else if (itemTag == CTlvType.ICON_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.ICON_IDENTIFIER);
            } else if (itemTag == CTlvType.ADDRESS.getTag()) {
                parseItem(itemRoot, item, CTlvType.ADDRESS);
            } else if (itemTag == CTlvType.SUBADDRESS.getTag()) {
                parseItem(itemRoot, item, CTlvType.SUBADDRESS);
            } else if (itemTag == CTlvType.DURATION.getTag()) {
                parseItem(itemRoot, item, CTlvType.DURATION);
            } else if (itemTag == CTlvType.BEARER_DESCRIPTION.getTag()) {
                parseItem(itemRoot, item, CTlvType.BEARER_DESCRIPTION);
            } else if (itemTag == CTlvType.BUFFER_SIZE.getTag()) {
                parseItem(itemRoot, item, CTlvType.BUFFER_SIZE);
            } else if (itemTag == CTlvType.NETWORK_ACCESS_NAME.getTag()) {
                parseItem(itemRoot, item, CTlvType.NETWORK_ACCESS_NAME);
            } else if (itemTag == CTlvType.OTHER_ADDRESS.getTag()) {
                parseItem(itemRoot, item, CTlvType.OTHER_ADDRESS);
                // Example: other address, transport level, other address yields local address,
                // then destination address. An other address after the transport level item is
                // labelled destination even if no local one appeared.
                itemRoot.setDescription(uiccTerminalInterfaceTransportLevelPresent ? DESTINATION_ADDRESS : LOCAL_ADDRESS);
            } else if (itemTag == CTlvType.TEXT_STRING.getTag()) {
                parseItem(itemRoot, item, CTlvType.TEXT_STRING);
                // This overwrites the description set by parseItem, replacing the generic
                // text-string label.
                itemRoot.setDescription(textStringLoginPresent ? USER_PASSWORD : USER_LOGIN);
                textStringLoginPresent = true;
            } else if (itemTag == CTlvType.UICC_TERMINAL_INTERFACE_TRANSPORT_LEVEL.getTag()) {
                parseItem(itemRoot, item, CTlvType.UICC_TERMINAL_INTERFACE_TRANSPORT_LEVEL);
                uiccTerminalInterfaceTransportLevelPresent = true;
            } else if (itemTag == CTlvType.REMOTE_ENTITY_ADDRESS.getTag()) {
                parseItem(itemRoot, item, CTlvType.REMOTE_ENTITY_ADDRESS);
            } else if (itemTag == CTlvType.TEXT_ATTRIBUTE.getTag()) {
                parseItem(itemRoot, item, CTlvType.TEXT_ATTRIBUTE);
            } else if (itemTag == CTlvType.FRAME_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.FRAME_IDENTIFIER);
            } else {
                itemRoot.setUnknown(item);
            }
        }
    }

}
