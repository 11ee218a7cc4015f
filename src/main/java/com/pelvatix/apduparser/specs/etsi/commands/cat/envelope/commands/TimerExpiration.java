/*
 * Decodes a timer expiration envelope: after super.parse runs, each remaining C-TLV is polled from
 * the front, attached under root and decoded as a timer identifier or timer value, or marked
 * unknown. Repeated tags are decoded once per occurrence.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.BaseEnvelopeCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class TimerExpiration extends BaseEnvelopeCommand {

	@Override
	public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
		super.parse(cTlvList, root);

		while (!cTlvList.isEmpty()) {
			CTlv item = cTlvList.pollFirst();
			final int itemTag = item.getTagInt();
			DataValueDescriptable itemRoot = new DataValueDescriptable(item);
			root.addChild(itemRoot);

			if (itemTag == CTlvType.TIMER_IDENTIFIER.getTag()) {
				parseItem(itemRoot, item, CTlvType.TIMER_IDENTIFIER);
			} else if (itemTag == CTlvType.TIMER_VALUE.getTag()) {
				parseItem(itemRoot, item, CTlvType.TIMER_VALUE);
			} else {
				itemRoot.setUnknown(item);
			}
		}
	}
}
