/*
 * Decodes a contactless functionality state object by turning its first value byte into one child
 * of the root, with a text for known values.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;

public class ContactlessFunctionalityState extends BaseCTlv {

	@Override
	public void parse(final byte[] data, final int start, final int end, final DataValueDescriptable root) {

		root.setDescription("Contactless functionality state");

		final int valueLen = end - start;

		// An empty value adds no child; root gets only its description.
		if (valueLen > 0) {
			final DataValueDescriptable item = new DataValueDescriptable("Contactless functionality state data");
			item.setValue(data, start, start + 1);

			// Only 0 and 1 get a text; any other byte stays a bare value, and bytes after the
			// first are never read.
			switch (item.value()[0]) {
				case 0:
					item.addValueDescription("Enabled");
					break;
				case 1:
					item.addValueDescription("Disabled");
					break;

			}

			root.addChild(item);
		}
	}
}
