/*
 * Decodes a predefined-sound element into a one-byte position and a one-byte sound number, each
 * described as an unsigned decimal, and puts any extra bytes into an unknown item. indexFrom
 * advances one byte per field, and each read is checked against indexTo, so a short range simply
 * yields fewer children.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class PredefinedSound implements IDataParsable
{
	public PredefinedSound()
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
		if ( indexFrom < indexTo )
		{
			DataValueDescriptable item = new DataValueDescriptable( "Sound number" );
			item.setValue( data, indexFrom, indexFrom + 1 );
			item.addValueDescription( String.valueOf( Utils.byteToUnsigned( item.value()[0] ) ) );
			root.addChild( item );
			indexFrom += 1;
		}
		// Surplus bytes beyond the two known fields are kept together in one setUnknown item, not
		// split up.
		if ( indexFrom < indexTo )
		{
			DataValueDescriptable item = new DataValueDescriptable();
			item.setUnknown( data, indexFrom, indexTo );
			root.addChild( item );
		}
	}

}
