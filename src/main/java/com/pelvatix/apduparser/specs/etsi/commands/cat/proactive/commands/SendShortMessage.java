/*
 * Drains a deque of COMPREHENSION-TLV items into child nodes of root, decoding seven recognised
 * tags through the inherited parseItem and giving other tags to setUnknown. The 3GPP SMS TPDU
 * branch builds its ThreeGppSmsTpdu itself. It first sets the direction from the inherited
 * destination device identity, then decodes, then stores the embedded procedure in the inherited
 * mEmbeddedProcedure.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.model.DeviceIdentity;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.ThreeGppSmsTpdu;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class SendShortMessage extends BaseProactiveCommand {

    @Override
    public void parse(Deque<CTlv> cTlvList, final DataValueDescriptable root) {
        while (!cTlvList.isEmpty()) {
            CTlv item = cTlvList.pollFirst();
            int itemTag = item.getTagInt();

            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);

            if (itemTag == CTlvType.ALPHA_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.ALPHA_IDENTIFIER);
            } else if (itemTag == CTlvType.ADDRESS.getTag()) {
                parseItem(itemRoot, item, CTlvType.ADDRESS);
            } else if(itemTag == CTlvType.THREE_GPP_SMS_TPDU.getTag()) {
                // The cast relies on BaseCTlv.instantiate returning a ThreeGppSmsTpdu for this
                // type.
                ThreeGppSmsTpdu ctlv = (ThreeGppSmsTpdu)BaseCTlv.instantiate(CTlvType.THREE_GPP_SMS_TPDU);
                // With no destination identity the direction is not set and the object keeps its
                // own default; setDirection gets true only when the destination type is UICC.
                if(mDestinationDeviceIdentity != null) {
                    ctlv.setDirection(mDestinationDeviceIdentity.getType() == DeviceIdentity.Type.UICC);
                }
                parseItem(itemRoot, item, ctlv);
                // Read after parseItem so it reflects the decoded TPDU; with several TPDU items
                // the last one's value stays, and with none the field keeps its earlier value.
                mEmbeddedProcedure = ctlv.getEmbeddedProcedure();
            } else if (itemTag == CTlvType.CDMA_SMS_TPDU.getTag()) {
                parseItem(itemRoot, item, CTlvType.CDMA_SMS_TPDU);
            } else if (itemTag == CTlvType.ICON_IDENTIFIER.getTag()) {
                parseItem(itemRoot, item, CTlvType.ICON_IDENTIFIER);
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
