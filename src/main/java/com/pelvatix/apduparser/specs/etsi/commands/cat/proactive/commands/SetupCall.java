/*
 * Parses the data objects of a set-up-call proactive command, draining the deque from the front
 * and attaching one child node per object to root in arrival order. Known tags go to parseItem
 * with their CTlvType, and others are marked unknown. Alpha identifiers, icons and text attributes
 * then get a phase suffix decided by what came before them: the address object splits user
 * confirmation from call set up, and local flags record which phase already has each kind.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;
import com.pelvatix.apduparser.utils.Utils;

import java.util.Deque;

public class SetupCall extends BaseProactiveCommand {
    
    // Field descriptors
    private static final String DESC_USER_CONFIRMATION_PHASE = "%s (user confirmation phase)";
    /**
     * Both templates put the item's current description in place of %s and append the phase name.
     */
    private static final String DESC_CALL_SETUP_PHASE        = "%s (call set up phase)";

    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        
        // These flags are created fresh on each call, so no state carries over between commands.
        // addressPresent switches the phase; the six other flags record whether a phase already
        // took its alpha identifier, icon or text attribute.
        boolean addressPresent                    = false;
        boolean alphaIdentifierUserConfPresent    = false;
        boolean alphaIdentifierCallSetupPresent   = false;
        boolean iconIdentifierUserConfPresent     = false;
        boolean iconIdentifierCallSetupPresent    = false;
        boolean textAttributeUserConfPresent      = false;
        boolean textAttributeCallSetupPresent     = false;
        
        while (!cTlvList.isEmpty()) {
            
            CTlv item = cTlvList.pollFirst();
            int itemTag = item.getTagInt();
            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);
            
            if (itemTag == CTlvType.ALPHA_IDENTIFIER.getTag()) {
                
                parseItem(itemRoot, item, CTlvType.ALPHA_IDENTIFIER);
                
                // The phase depends only on whether an address came earlier, not on how many alpha
                // identifiers were seen, so a third alpha after the address is also labelled call
                // set up phase.
                String desc = (addressPresent) ? DESC_CALL_SETUP_PHASE : DESC_USER_CONFIRMATION_PHASE;
                itemRoot.setDescription(Utils.usFormat(desc, itemRoot.description()));
                
                if (!addressPresent && !alphaIdentifierUserConfPresent) {
                    alphaIdentifierUserConfPresent = true;
                }
                
                if (addressPresent && !alphaIdentifierCallSetupPresent) {
                    alphaIdentifierCallSetupPresent = true;
                }
                
            } else if (itemTag == CTlvType.ADDRESS.getTag()) {
                
                parseItem(itemRoot, item, CTlvType.ADDRESS);
                addressPresent = true;
                
            } else if (itemTag == CTlvType.CAPABILITY_CONFIGURATION_PARAMETERS.getTag()) {
                
                parseItem(itemRoot, item, CTlvType.CAPABILITY_CONFIGURATION_PARAMETERS);
                
            } else if (itemTag == CTlvType.SUBADDRESS.getTag()) {
                
                parseItem(itemRoot, item, CTlvType.SUBADDRESS);
                
            } else if (itemTag == CTlvType.DURATION.getTag()) {
                
                parseItem(itemRoot, item, CTlvType.DURATION);
                
            } else if (itemTag == CTlvType.ICON_IDENTIFIER.getTag()) {
                
                parseItem(itemRoot, item, CTlvType.ICON_IDENTIFIER);
                
                // Icons are labelled by which alpha identifiers exist, filling user confirmation
                // first and then call set up, each phase once. Example: alpha, address, alpha,
                // icon, icon labels the first icon user confirmation and the second call set up. A
                // third icon, or any icon with no alpha identifier before it, keeps its plain
                // description.
                if (alphaIdentifierUserConfPresent && !iconIdentifierUserConfPresent) {
                    itemRoot.setDescription(Utils.usFormat(DESC_USER_CONFIRMATION_PHASE, itemRoot.description()));
                    iconIdentifierUserConfPresent = true;
                    continue;
                } else if (alphaIdentifierCallSetupPresent && !iconIdentifierCallSetupPresent) {
                    itemRoot.setDescription(Utils.usFormat(DESC_CALL_SETUP_PHASE, itemRoot.description()));
                    iconIdentifierCallSetupPresent = true;
                }
                
            } else if (itemTag == CTlvType.TEXT_ATTRIBUTE.getTag()) {
                
                parseItem(itemRoot, item, CTlvType.TEXT_ATTRIBUTE);
                
                // Text attributes follow the same rule as icons but use their own pair of flags,
                // so an icon and a text attribute can both be labelled for the same phase.
                if (alphaIdentifierUserConfPresent && !textAttributeUserConfPresent) {
                    itemRoot.setDescription(Utils.usFormat(DESC_USER_CONFIRMATION_PHASE, itemRoot.description()));
                    textAttributeUserConfPresent = true;
                    continue;
                } else if (alphaIdentifierCallSetupPresent && !textAttributeCallSetupPresent) {
                    itemRoot.setDescription(Utils.usFormat(DESC_CALL_SETUP_PHASE, itemRoot.description()));
                    textAttributeCallSetupPresent = true;
                }
                
            } else if (itemTag == CTlvType.FRAME_IDENTIFIER.getTag()) {
                
                parseItem(itemRoot, item, CTlvType.FRAME_IDENTIFIER);
                
            } else {
                
                itemRoot.setUnknown(item);
                
            }
        }
    }

}
