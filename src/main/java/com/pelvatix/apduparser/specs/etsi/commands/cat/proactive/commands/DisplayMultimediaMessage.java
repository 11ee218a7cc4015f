package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

/**
 * Parses DISPLAY MULTIMEDIA MESSAGE, draining the deque and keeping every object as a child of
 * root in input order.
 */
public class DisplayMultimediaMessage extends BaseProactiveCommand {

    /**
     * The file list points to the MMS reception file that holds the message to display.
     */
    private static final String MMS_RECEPTION_FILE = "MMS Reception File";

    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        while (!cTlvList.isEmpty()) {
            CTlv item = cTlvList.pollFirst();
            final int itemTag = item.getTagInt();

            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);

            if (itemTag == CTlvType.FILE_LIST.getTag()) {
                parseItem(itemRoot, item, CTlvType.FILE_LIST);
                // Replaces the description parseItem gave the file list with this fixed label.
                itemRoot.setDescription(MMS_RECEPTION_FILE);
            } else if (itemTag == CTlvType.MULTIMEDIA_MESSAGE_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.MULTIMEDIA_MESSAGE_IDENTIFIER);
            } else if (itemTag == CTlvType.IMMEDIATE_RESPONSE.getTag()) {
                parseItem(itemRoot, item, CTlvType.IMMEDIATE_RESPONSE);
            } else if (itemTag == CTlvType.FRAME_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.FRAME_IDENTIFIER);
            } else {
                itemRoot.setUnknown(item);
            }
        }
    }

}
