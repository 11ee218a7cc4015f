/*
 * Builds a child descriptor for each COMPREHENSION-TLV item taken from the front of the deque.
 * Eight recognised tags are decoded through the inherited parseItem, and any other item goes to
 * setUnknown. The deque is consumed fully, so children follow input order. A file list item is
 * decoded like any other and then relabelled with MMS_RECEPTION_FILE.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class RetrieveMultimediaMessage extends BaseProactiveCommand {

    /**
     * Label that replaces the description of a file list item in this command.
     */
    private static final String MMS_RECEPTION_FILE = "MMS Reception File";

    @Override
    public void parse(Deque<CTlv> cTlvList, final DataValueDescriptable root) {
        while (!cTlvList.isEmpty()) {
            CTlv item = cTlvList.pollFirst();
            int itemTag = item.getTagInt();

            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            // Adding the node before the tag chain keeps unrecognised items in the tree.
            root.addChild(itemRoot);

            if(itemTag == CTlvType.ALPHA_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.ALPHA_IDENTIFIER);
            }
            else if(itemTag == CTlvType.ICON_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.ICON_IDENTIFIER);
            }
            else if(itemTag == CTlvType.MULTIMEDIA_MESSAGE_REFERENCE.getTag()) {
                parseItem(itemRoot, item, CTlvType.MULTIMEDIA_MESSAGE_REFERENCE);
            }
            else if(itemTag == CTlvType.FILE_LIST.getTag()) {
                parseItem(itemRoot, item, CTlvType.FILE_LIST);
                // Runs after parseItem, so this fixed label is the last description written to the
                // node, whatever decoding set.
                itemRoot.setDescription(MMS_RECEPTION_FILE);
            }
            else if(itemTag == CTlvType.MM_CONTENT_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.MM_CONTENT_IDENTIFIER);
            }
            else if(itemTag == CTlvType.MULTIMEDIA_MESSAGE_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.MULTIMEDIA_MESSAGE_IDENTIFIER);
            }
            else if(itemTag == CTlvType.TEXT_ATTRIBUTE.getTag()) {
                parseItem(itemRoot, item, CTlvType.TEXT_ATTRIBUTE);
            }
            else if(itemTag == CTlvType.FRAME_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.FRAME_IDENTIFIER);
            }
            else {
                itemRoot.setUnknown(item);
            }
        }
    }
}
