/*
 * Decodes a special-message-indication element into a packed first byte, split into storage,
 * indication type, extended type and profile children, then a message count byte, then an unknown
 * item for any leftover bytes. Each field is read only when a byte remains before indexTo, and
 * indexFrom advances one byte per field. The child items carry descriptions only, while the packed
 * byte is stored on their parent.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class SpecialSmsMessageIndication implements IDataParsable
{
	public SpecialSmsMessageIndication()
	{

	}

	@Override
	public void parse( byte[] data, int indexFrom, int indexTo, DataValueDescriptable root )
	{
		if ( indexFrom < indexTo )
		{
			DataValueDescriptable itemRoot = new DataValueDescriptable( "Message Indication type and Storage" );
			itemRoot.setValue( data, indexFrom, indexFrom + 1 );
			byte value = itemRoot.value()[0];
			DataValueDescriptable item = new DataValueDescriptable( "Storage" );
			item.addValueDescription( Utils.bitIsSet( value, 7 ) ? "Store message after updating indication" : "Discard message after updating indication" );
			itemRoot.addChild( item );

			item = new DataValueDescriptable( "Message Indication type" );
			// Each bit group is masked after shifting, so the sign of the byte never affects the
			// cases; for example, 0x07 gives Extended Message Type Waiting, Video Message Waiting,
			// Profile ID 1 and Discard.
			switch ( value & 0x03 )
			{
			case 0x00:
				item.addValueDescription( "Voice Message Waiting" );
				break;
			case 0x01:
				item.addValueDescription( "Fax Message Waiting" );
				break;
			case 0x02:
				item.addValueDescription( "Electronic Mail Message Waiting" );
				break;
			case 0x03:
				item.addValueDescription( "Extended Message Type Waiting" );
				break;
			}
			itemRoot.addChild( item );

			item = new DataValueDescriptable( "Extended Message Indication type" );
			// Three bits give eight values, and only 0 and 1 are named, so 2 to 7 all read as
			// Reserved.
			switch ( (value >> 2) & 0x07 )
			{
			case 0x00:
				item.addValueDescription( "None" );
				break;
			case 0x01:
				item.addValueDescription( "Video Message Waiting" );
				break;
			default:
				item.addValueDescription( "Reserved" );
				break;
			}
			itemRoot.addChild( item );

			item = new DataValueDescriptable( "Multiple Subscriber Profile Id" );
			// Bits 5 and 6 give four cases, all listed, so a profile is always described.
			switch ( (value >> 5) & 0x03 )
			{
			case 0x00:
				item.addValueDescription( "Profile ID 1" );
				break;
			case 0x01:
				item.addValueDescription( "Profile ID 2" );
				break;
			case 0x02:
				item.addValueDescription( "Profile ID 3" );
				break;
			case 0x03:
				item.addValueDescription( "Profile ID 4" );
				break;
			}
			itemRoot.addChild( item );

			root.addChild( itemRoot );
			indexFrom += 1;
		}

		if ( indexFrom < indexTo )
		{
			DataValueDescriptable item = new DataValueDescriptable( "Message Count" );
			item.setValue( data, indexFrom, indexFrom + 1 );
			item.addValueDescription( String.valueOf( Utils.byteToUnsigned( item.value()[0] ) ) );
			root.addChild( item );
			indexFrom += 1;
		}

		if ( indexFrom < indexTo )
		{
			DataValueDescriptable item = new DataValueDescriptable();
			item.setUnknown( data, indexFrom, indexTo );
			root.addChild( item );
		}
	}
}
