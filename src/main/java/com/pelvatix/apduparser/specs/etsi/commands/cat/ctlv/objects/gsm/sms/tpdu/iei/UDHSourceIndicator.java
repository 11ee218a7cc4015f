/*
 * Describes a UDH-source element by adding one sentence to root for source codes 0x01, 0x02 or
 * 0x03, adding no children and no value.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

public class UDHSourceIndicator implements IDataParsable
{
	public UDHSourceIndicator()
	{
	}

	@Override
	public void parse( byte[] data, int indexFrom, int indexTo, DataValueDescriptable root )
	{
		if ( indexFrom < indexTo )
		{

			// Only the first byte is examined; any other code, including 0x00, adds no description
			// at all, and any later bytes are ignored.
			if ( data[indexFrom] == 0x01 )
			{

				root.addValueDescription( "The following part of the UDH is created by the original sender" );
			}
			else if ( data[indexFrom] == 0x02 )
			{

				root.addValueDescription( "The following part of the UDH is created by the original receiver" );
			}
			else if ( data[indexFrom] == 0x03 )
			{

				root.addValueDescription( "The following part of the UDH is created by the SMSC" );
			}

		}
	}

}
