/*
 * Decodes a reply-address element by handing the whole byte range and root to a new Address
 * parser, which adds its output to the same tree.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.primitives.Address;

public class ReplyAddressElement implements IDataParsable
{

	public ReplyAddressElement()
	{
	}

	@Override
	public void parse( byte[] data, int indexFrom, int indexTo, DataValueDescriptable root )
	{
		Address address = new Address();
		address.parse( data, indexFrom, indexTo, root );
	}
}
