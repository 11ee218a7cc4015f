/*
 * Decodes a hyperlink-format element into up to four children of root: a two-byte absolute
 * position, a one-byte title length, a one-byte URL length, and any remaining bytes as an unknown
 * item. The cursor indexFrom advances past each field, and every read is guarded so that nothing
 * goes past indexTo.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class HyperlinkFormatElement implements IDataParsable
{

	@Override
	public void parse( byte[] data, int indexFrom, int indexTo, DataValueDescriptable root )
	{
		// Needs two bytes; if only one byte is given in total, this block is skipped and that byte
		// becomes the Hyperlink Title length.
		if ( indexFrom + 1 < indexTo )
		{

			DataValueDescriptable item = new DataValueDescriptable( "Absolute Element Position" );
			item.setValue( data, indexFrom, indexFrom + 2 );
			item.addValueDescription( String.valueOf( Utils.bytesToInt( item.value() ) ) );
			root.addChild( item );
			indexFrom += 2;

		}
		if ( indexFrom < indexTo )
		{

			DataValueDescriptable item = new DataValueDescriptable( "Hyperlink Title length" );
			item.setValue( data, indexFrom, indexFrom + 1 );
			item.addValueDescription( String.valueOf( Utils.byteToUnsigned( item.value()[0] ) ) );
			root.addChild( item );
			indexFrom += 1;

		}

		if ( indexFrom < indexTo )
		{

			DataValueDescriptable item = new DataValueDescriptable( "URL length" );
			item.setValue( data, indexFrom, indexFrom + 1 );
			item.addValueDescription( String.valueOf( Utils.byteToUnsigned( item.value()[0] ) ) );
			root.addChild( item );
			indexFrom += 1;
		}
		// Bytes after the URL length are not decoded and go into one item through setUnknown.
		if ( indexFrom < indexTo )
		{
			DataValueDescriptable item = new DataValueDescriptable();
			item.setUnknown( data, indexFrom, indexTo );
			root.addChild( item );
		}

	}

}
