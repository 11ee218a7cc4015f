/*
 * Builds one child node per comprehension TLV of the command body and labels known tags through
 * parseItem, then rewrites some descriptions by position. Two local flags carry state between
 * iterations: whether a network access name has been seen, and whether a login text string has
 * already been labelled. Because these flags depend on earlier items, the order of the deque
 * decides how text strings are described.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;
import com.pelvatix.apduparser.utils.Utils;

import java.util.Deque;

public class LaunchBrowser extends BaseProactiveCommand {

    private static final String GATEWAY_PROXY_IDENTITY = "Gateway/Proxy Identity";
    private static final String USER_LOGIN = "User Login";
    private static final String USER_PASSWORD = "User Password";
    /**
     * Format pattern wrapping the description parseItem just produced, so a description X becomes
     * "X (user confirmation phase)".
     */
    private static final String DESC_USER_CONFIRMATION_PHASE = "%s (user confirmation phase)";

    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        // Set once a network access name item is read; text strings before that point are
        // described as the gateway identity.
        boolean networkAccessNamePresent = false;
        // Set after the first text string that follows the network access name, so the next such
        // string becomes the password.
        boolean textStringLoginPresent = false;

        while (!cTlvList.isEmpty()) {
            CTlv item = cTlvList.pollFirst();
            final int itemTag = item.getTagInt();

            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);

            if (itemTag == CTlvType.BROWSER_IDENTITY.getTag()) {
                parseItem(itemRoot, item, CTlvType.BROWSER_IDENTITY);
            } else if (itemTag == CTlvType.URL.getTag()) {
                parseItem(itemRoot, item, CTlvType.URL);
            } else if (itemTag == CTlvType.BEARER.getTag()) {
                parseItem(itemRoot, item, CTlvType.BEARER);
            } else if (itemTag == CTlvType.PROVISIONING_FILE_REFERENCE.getTag()) {
                parseItem(itemRoot, item, CTlvType.PROVISIONING_FILE_REFERENCE);
            } else if (itemTag == CTlvType.ALPHA_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.ALPHA_IDENTIFIER);
                // Both the alpha and icon identifier descriptions get the confirmation-phase
                // suffix appended to whatever parseItem set.
                itemRoot.setDescription(Utils.usFormat(DESC_USER_CONFIRMATION_PHASE, itemRoot.description()));
            } else if (itemTag == CTlvType.ICON_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.ICON_IDENTIFIER);
                itemRoot.setDescription(Utils.usFormat(DESC_USER_CONFIRMATION_PHASE, itemRoot.description()));
            } else if (itemTag == CTlvType.TEXT_ATTRIBUTE.getTag()) {
                parseItem(itemRoot, item, CTlvType.TEXT_ATTRIBUTE);
            } else if (itemTag == CTlvType.FRAME_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.FRAME_IDENTIFIER);
            } else if (itemTag == CTlvType.NETWORK_ACCESS_NAME.getTag()) {
                parseItem(itemRoot, item, CTlvType.NETWORK_ACCESS_NAME);
                networkAccessNamePresent = true;
            } else if (itemTag == CTlvType.TEXT_STRING.getTag()) {
                parseItem(itemRoot, item, CTlvType.TEXT_STRING);
                // Before the network access name a text string is the gateway, after it login then password
                if (!networkAccessNamePresent) {
                    itemRoot.setDescription(GATEWAY_PROXY_IDENTITY);
                } else {
                    // Example: the sequence text, network access name, text, text gives gateway,
                    // login, password. Any further text string after that is also labelled
                    // password.
                    itemRoot.setDescription(textStringLoginPresent ? USER_PASSWORD : USER_LOGIN);
                    textStringLoginPresent = true;
                }
            } else {
                itemRoot.setUnknown(item);
            }
        }
    }

}
