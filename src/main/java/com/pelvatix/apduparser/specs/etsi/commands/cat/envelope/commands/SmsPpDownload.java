/*
 * Decodes an SMS-PP download envelope: after super.parse has run, each remaining C-TLV becomes a
 * child of root and is decoded as an address or an SMS TPDU, else marked unknown.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.model.DeviceIdentity;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.ThreeGppSmsTpdu;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.BaseEnvelopeCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class SmsPpDownload extends BaseEnvelopeCommand {

	@Override
	public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
		super.parse(cTlvList, root);

		while (!cTlvList.isEmpty()) {
			CTlv item = cTlvList.pollFirst();
			final int itemTag = item.getTagInt();
			DataValueDescriptable itemRoot = new DataValueDescriptable(item);
			root.addChild(itemRoot);

			if (itemTag == CTlvType.ADDRESS.getTag()) {
				parseItem(itemRoot, item, CTlvType.ADDRESS);
			} else if (itemTag == CTlvType.THREE_GPP_SMS_TPDU.getTag()) {
				// Built directly rather than through parseItem by type, so the direction can be
				// set before decoding; it is true when the destination device is the UICC.
				ThreeGppSmsTpdu ctlv = (ThreeGppSmsTpdu) BaseCTlv.instantiate(CTlvType.THREE_GPP_SMS_TPDU);
				ctlv.setDirection(getDestinationDirection().getType() == DeviceIdentity.Type.UICC);
				parseItem(itemRoot, item, ctlv);
				// If several TPDU items occur, mEmbeddedProcedure keeps only the last one's
				// procedure.
				mEmbeddedProcedure = ctlv.getEmbeddedProcedure();
			} else {
				itemRoot.setUnknown(item);
			}
		}
	}
}
