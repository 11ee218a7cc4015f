/*
 * Labels the root as a date-time and time zone object, then passes the whole value range and the
 * same root node to a Timestamp parser.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.primitives.Timestamp;

public class DateTime extends BaseCTlv {

	@Override
	public void parse(final byte[] data, final int start, final int end, final DataValueDescriptable root) {
		root.setDescription("Date-time and Time zone");
		new Timestamp().parse(data, start, end, root);
	}


}
