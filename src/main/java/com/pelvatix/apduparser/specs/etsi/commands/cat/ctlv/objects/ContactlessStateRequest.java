/*
 * Decodes a contactless state request object: the first value byte becomes one child of the root
 * and gets the matching request text when it is 0, 1 or 2.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;

public class ContactlessStateRequest extends BaseCTlv {

	@Override
	public void parse(final byte[] data, final int start, final int end, final DataValueDescriptable root) {

		root.setDescription("Contactless state request");

		final int valueLen = end - start;

		// An empty value adds no child, and bytes after the first are never read.
		if (valueLen > 0) {
			final DataValueDescriptable item = new DataValueDescriptable("Contactless state request data");
			item.setValue(data, start, start + 1);

			// A byte outside 0 to 2 matches no case and keeps only its raw value.
			switch (item.value()[0]) {
				case 0:
					item.addValueDescription("Enable contactless");
					break;
				case 1:
					item.addValueDescription("Disable contactless");
					break;
				case 2:
					item.addValueDescription("Get contactless state");
					break;

			}

			root.addChild(item);
		}
	}
}
