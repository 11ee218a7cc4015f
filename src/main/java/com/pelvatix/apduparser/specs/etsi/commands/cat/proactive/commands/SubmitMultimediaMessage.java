/*
 * Parses the data objects of a submit-multimedia-message proactive command, taking them from the
 * front of the deque until it is empty and adding one child node per object under root in that
 * order. Known tags are decoded by parseItem with their CTlvType; unknown tags keep a node marked
 * through setUnknown.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class SubmitMultimediaMessage extends BaseProactiveCommand {

    // Field descriptors
    private static final String MMS_SUBMISSION_FILE = "MMS Submission File";
    
    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        while (!cTlvList.isEmpty()) {
            
            // Each object leaves the deque as it is read, so the caller's deque is empty once
            // parse returns.
            CTlv item = cTlvList.pollFirst();
            int itemTag = item.getTagInt();
            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);
            
            if (itemTag == CTlvType.ALPHA_IDENTIFIER.getTag()) {
                
                parseItem(itemRoot, item, CTlvType.ALPHA_IDENTIFIER);
                
            } else if (itemTag == CTlvType.ICON_IDENTIFIER.getTag()) {
                
                parseItem(itemRoot, item, CTlvType.ICON_IDENTIFIER);
                
            } else if (itemTag == CTlvType.FILE_LIST.getTag()) {
                
                parseItem(itemRoot, item, CTlvType.FILE_LIST);
                // Order matters here: setting the description after parseItem replaces whatever
                // file list label parseItem gave, so this node reads MMS Submission File instead.
                itemRoot.setDescription(MMS_SUBMISSION_FILE);
                
            } else if (itemTag == CTlvType.MULTIMEDIA_MESSAGE_IDENTIFIER.getTag()) {
                
                parseItem(itemRoot, item, CTlvType.MULTIMEDIA_MESSAGE_IDENTIFIER);
                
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
