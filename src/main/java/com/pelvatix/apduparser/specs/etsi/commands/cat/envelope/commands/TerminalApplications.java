/*
 * Decodes a terminal applications envelope: after super.parse has run on the deque, each remaining
 * C-TLV is removed in order, added to root as a child node and decoded as registry application
 * data, extended registry application data or last envelope. Any other tag is marked unknown, and
 * the deque ends empty.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.BaseEnvelopeCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class TerminalApplications extends BaseEnvelopeCommand {

	@Override
	public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
		super.parse(cTlvList, root);

		while (!cTlvList.isEmpty()) {
			CTlv item = cTlvList.pollFirst();
			final int itemTag = item.getTagInt();
			DataValueDescriptable itemRoot = new DataValueDescriptable(item);
			// Attaching before decoding keeps the children in input order.
			root.addChild(itemRoot);

			if (itemTag == CTlvType.REGISTRY_APPLICATION_DATA.getTag()) {
				parseItem(itemRoot, item, CTlvType.REGISTRY_APPLICATION_DATA);
			} else if (itemTag == CTlvType.EXTENDED_REGISTRY_APPLICATION_DATA.getTag()) {
				parseItem(itemRoot, item, CTlvType.EXTENDED_REGISTRY_APPLICATION_DATA);
			} else if (itemTag == CTlvType.LAST_ENVELOPE.getTag()) {
				parseItem(itemRoot, item, CTlvType.LAST_ENVELOPE);
			} else {
				itemRoot.setUnknown(item);
			}
		}
	}
}
