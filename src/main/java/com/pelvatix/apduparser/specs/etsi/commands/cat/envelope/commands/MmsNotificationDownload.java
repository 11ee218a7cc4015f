/*
 * Decodes the body of an MMS notification download envelope: after super.parse has run on the same
 * deque, each remaining C-TLV is polled from the front, added under root and decoded as a
 * multimedia message notification or last envelope item, or else marked unknown.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.BaseEnvelopeCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class MmsNotificationDownload extends BaseEnvelopeCommand {

	@Override
	public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
		super.parse(cTlvList, root);

		while (!cTlvList.isEmpty()) {
			CTlv item = cTlvList.pollFirst();
			final int itemTag = item.getTagInt();
			DataValueDescriptable itemRoot = new DataValueDescriptable(item);
			// The child is attached before decoding, so unknown or repeated items still show in
			// input order.
			root.addChild(itemRoot);

			if (itemTag == CTlvType.MULTIMEDIA_MESSAGE_NOTIFICATION.getTag()) {
				parseItem(itemRoot, item, CTlvType.MULTIMEDIA_MESSAGE_NOTIFICATION);
			} else if (itemTag == CTlvType.LAST_ENVELOPE.getTag()) {
				parseItem(itemRoot, item, CTlvType.LAST_ENVELOPE);
			} else {
				itemRoot.setUnknown(item);
			}
		}
	}
}
