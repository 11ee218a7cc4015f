/*
 * Decodes a user-defined-animation element into a one-byte position, shown as an unsigned decimal,
 * followed by all remaining bytes as one undescribed data item.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class UserDefinedAnimation implements IDataParsable
{

	public UserDefinedAnimation()
	{

	}

	@Override
	public void parse( byte[] data, int indexFrom, int indexTo, DataValueDescriptable root )
	{
		if ( indexFrom < indexTo )
		{
			DataValueDescriptable item = new DataValueDescriptable( "Position" );
			item.setValue( data, indexFrom, indexFrom + 1 );
			item.addValueDescription( String.valueOf( Utils.byteToUnsigned( item.value()[0] ) ) );
			root.addChild( item );
			indexFrom += 1;
		}

		// Everything after the position byte up to indexTo goes into a single Protocol Data Unit
		// item, so no bytes are left over for an unknown item.
		if ( indexFrom < indexTo )
		{
			DataValueDescriptable item = new DataValueDescriptable( "Protocol Data Unit" );
			item.setValue( data, indexFrom, indexTo );
			root.addChild( item );
		}
	}
}
