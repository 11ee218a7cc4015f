/*
 * Decodes a predefined-animation element into a one-byte position and a one-byte animation number,
 * each shown as an unsigned decimal, and places any further bytes in an unknown item. Reads are
 * guarded by indexTo, so an empty range adds nothing to root and a one-byte range adds only
 * Position.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class PredefinedAnimation implements IDataParsable
{
	public PredefinedAnimation()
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
			DataValueDescriptable item = new DataValueDescriptable( "Animation number" );
			item.setValue( data, indexFrom, indexFrom + 1 );
			item.addValueDescription( String.valueOf( Utils.byteToUnsigned( item.value()[0] ) ) );
			root.addChild( item );
			indexFrom += 1;
		}
		// With a three-byte range, for example, the third byte ends up here as a single-byte
		// unknown item.
		if ( indexFrom < indexTo )
		{
			DataValueDescriptable item = new DataValueDescriptable();
			item.setUnknown( data, indexFrom, indexTo );
			root.addChild( item );
		}
	}
}
