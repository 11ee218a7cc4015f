/*
 * Decodes a service list retrieval envelope in two directions: parse handles the command data,
 * where only an AID item is recognised and labelled, and parseOutput handles the response data,
 * where only a CAT service list item is recognised. Both drain their deque front to back, adding
 * one child node per C-TLV and marking other tags unknown.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.BaseEnvelopeCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class ServiceListRetrieval extends BaseEnvelopeCommand {
	private static final String NAA_AID = "NAA AID";

	@Override
	public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
		super.parse(cTlvList, root);

		while (!cTlvList.isEmpty()) {
			CTlv item = cTlvList.pollFirst();
			final int itemTag = item.getTagInt();
			DataValueDescriptable itemRoot = new DataValueDescriptable(item);
			root.addChild(itemRoot);

			if (itemTag == CTlvType.AID.getTag()) {
				parseItem(itemRoot, item, CTlvType.AID);
				itemRoot.setDescription(NAA_AID);
			} else {
				itemRoot.setUnknown(item);
			}
		}
	}

	@Override
	public void parseOutput(Deque<CTlv> cTlvList, DataValueDescriptable root) {
		while (!cTlvList.isEmpty()) {
			CTlv item = cTlvList.pollFirst();
			final int itemTag = item.getTagInt();
			DataValueDescriptable itemRoot = new DataValueDescriptable(item);
			root.addChild(itemRoot);

			if (itemTag == CTlvType.CAT_SERVICE_LIST.getTag()) {
				parseItem(itemRoot, item, CTlvType.CAT_SERVICE_LIST);
			} else {
				itemRoot.setUnknown(item);
			}
		}
	}
}
