package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;

/**
 * ETSI TS 102 223
 * 8.89 Activate descriptor
 * <p/>
 * Reads only the first value byte, the interface to activate; any bytes after it are ignored.
 */
public class ActivateDescriptor extends BaseCTlv {

	@Override
	public void parse(final byte[] data, final int start, final int end, final DataValueDescriptable root) {

		root.setDescription("Activate descriptor");

		final int valueLen = end - start;

		if (valueLen > 0) {
			final DataValueDescriptable item = new DataValueDescriptable("Target");
			item.setValue(data, start, start + 1);

			// Other values are RFU and keep the raw byte with no description.
			switch (item.value()[0]) {
				case 1:
					item.addValueDescription("UICC-CLF interface according to TS 102 613");
					break;

			}

			root.addChild(item);
		}
	}
}
