/*
 * Decodes a reused-extended-object element into a one-byte reference number, a two-byte absolute
 * character position, and any remaining bytes as an unknown item, all added to root in that order.
 * Each field is read only when enough bytes remain before indexTo.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class ReusedExtendedObject implements IDataParsable
{
	public ReusedExtendedObject()
	{
	}

	@Override
	public void parse( byte[] data, int indexFrom, int indexTo, DataValueDescriptable root )
	{
		if ( indexFrom < indexTo )
		{
			DataValueDescriptable item = new DataValueDescriptable( "Reference number of the Extended Object to be reused" );
			item.setValue( data, indexFrom, indexFrom + 1 );
			item.addValueDescription( String.valueOf( Utils.byteToUnsigned( item.value()[0] ) ) );
			root.addChild( item );
			indexFrom += 1;
		}
		// Needs two bytes; if only one is left after the reference number, this field is skipped
		// and that byte becomes the unknown item below.
		if ( indexFrom + 1 < indexTo )
		{
			DataValueDescriptable item = new DataValueDescriptable( "Absolute character position" );
			item.setValue( data, indexFrom, indexFrom + 2 );
			item.addValueDescription( String.valueOf( Utils.bytesToInt( item.value() ) ) );
			root.addChild( item );
			indexFrom += 2;
		}
		if ( indexFrom < indexTo )
		{
			DataValueDescriptable item = new DataValueDescriptable();
			item.setUnknown( data, indexFrom, indexTo );
			root.addChild( item );
		}
	}
}
