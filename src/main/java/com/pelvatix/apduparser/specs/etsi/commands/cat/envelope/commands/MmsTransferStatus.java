/*
 * Decodes an MMS transfer status envelope: once super.parse has run on the deque, every remaining
 * C-TLV is polled in order, added to root as its own node and matched by tag against five known
 * item types, with any other tag marked unknown. The loop drains the deque, so the caller's deque
 * is empty afterwards.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.BaseEnvelopeCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class MmsTransferStatus extends BaseEnvelopeCommand {
	private static final String MMS_TRANSFER_FILE = "MMS Transfer File";

	@Override
	public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
		super.parse(cTlvList, root);

		while (!cTlvList.isEmpty()) {
			CTlv item = cTlvList.pollFirst();
			final int itemTag = item.getTagInt();
			DataValueDescriptable itemRoot = new DataValueDescriptable(item);
			root.addChild(itemRoot);

			if (itemTag == CTlvType.FILE_LIST.getTag()) {
				parseItem(itemRoot, item, CTlvType.FILE_LIST);
				// Set after parseItem, so this label is the last description written to a file
				// list node.
				itemRoot.setDescription(MMS_TRANSFER_FILE);
			} else if (itemTag == CTlvType.MULTIMEDIA_MESSAGE_IDENTIFIER.getTag()) {
				parseItem(itemRoot, item, CTlvType.MULTIMEDIA_MESSAGE_IDENTIFIER);
			} else if (itemTag == CTlvType.MULTIMEDIA_MESSAGE_TRANSFER_STATUS.getTag()) {
				parseItem(itemRoot, item, CTlvType.MULTIMEDIA_MESSAGE_TRANSFER_STATUS);
			} else if (itemTag == CTlvType.MULTIMEDIA_MESSAGE_NOTIFICATION.getTag()) {
				parseItem(itemRoot, item, CTlvType.MULTIMEDIA_MESSAGE_NOTIFICATION);
			} else if (itemTag == CTlvType.LAST_ENVELOPE.getTag()) {
				parseItem(itemRoot, item, CTlvType.LAST_ENVELOPE);
			} else {
				itemRoot.setUnknown(item);
			}
		}
	}
}
