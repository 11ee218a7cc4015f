/*
 * Decodes an object-distribution element into a count of information elements, then an attributes
 * byte whose bit 0 chooses between two forwarding texts, then an unknown item for any bytes left.
 * Each field is read only if a byte remains before indexTo, and indexFrom moves one byte per
 * field.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class ObjectDistributionIndicator implements IDataParsable
{
	public ObjectDistributionIndicator()
	{
	}

	@Override
	public void parse( byte[] data, int indexFrom, int indexTo, DataValueDescriptable root )
	{
		if ( indexFrom < indexTo )
		{
			DataValueDescriptable item = new DataValueDescriptable( "Number of Information Elements" );
			item.setValue( data, indexFrom, indexFrom + 1 );
			item.addValueDescription( String.valueOf( Utils.byteToUnsigned( item.value()[0] ) ) );
			root.addChild( item );
			indexFrom += 1;
		}

		if ( indexFrom < indexTo )
		{
			DataValueDescriptable item = new DataValueDescriptable( "Distribution Attributes" );
			item.setValue( data, indexFrom, indexFrom + 1 );
			// Only bit 0, as Utils.bitIsSet numbers it, is described; the other bits of this byte
			// produce no text.
			item.addValueDescription( Utils.bitIsSet( item.value()[0], 0 ) ? "The associated object(s) shall not be forwarded by SMS" : "The associated object(s) may be forwarded" );
			root.addChild( item );
			indexFrom += 1;
		}

		// Any bytes after the two known fields go into a single item via setUnknown.
		if ( indexFrom < indexTo )
		{
			DataValueDescriptable item = new DataValueDescriptable();
			item.setUnknown( data, indexFrom, indexTo );
			root.addChild( item );
		}
	}
}
