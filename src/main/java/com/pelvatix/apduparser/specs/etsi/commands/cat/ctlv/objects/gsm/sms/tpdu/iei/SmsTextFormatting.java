/*
 * Decodes a text-formatting element into a start position, a length, a mode byte split into
 * alignment, font size and style children, a colour byte split into foreground and background
 * names, and an unknown item for any extra bytes. indexFrom advances one byte per field, and each
 * field is read only if a byte remains before indexTo. Because the colour byte is optional, a
 * four-byte range still yields the three earlier fields with no error.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class SmsTextFormatting implements IDataParsable
{
	/**
	 * Sixteen names indexed by a four-bit colour code, so index 0 is Black and index 10 is Bright
	 * Red; both colour lookups below stay within 0 to 15.
	 */
	final String[] COLOURS =
	{ "Black", "Dark Grey", "Dark Red", "Dark Yellow", "Dark Green", "Dark Cyan", "Dark Blue", "Dark Magenta", "Grey", "White", "Bright Red", "Bright Yellow", "Bright Green", "Bright Cyan", "Bright Blue", "Bright Magenta" };

	public SmsTextFormatting()
	{

	}

	@Override
	public void parse( byte[] data, int indexFrom, int indexTo, DataValueDescriptable root )
	{
		if ( indexFrom < indexTo )
		{
			DataValueDescriptable item = new DataValueDescriptable( "Start position" );
			item.setValue( data, indexFrom, indexFrom + 1 );
			item.addValueDescription( String.valueOf( Utils.byteToUnsigned( item.value()[0] ) ) );
			root.addChild( item );
			indexFrom += 1;
		}

		if ( indexFrom < indexTo )
		{
			DataValueDescriptable item = new DataValueDescriptable( "Length" );
			item.setValue( data, indexFrom, indexFrom + 1 );
			item.addValueDescription( String.valueOf( Utils.byteToUnsigned( item.value()[0] ) ) );
			root.addChild( item );
			indexFrom += 1;
		}
		if ( indexFrom < indexTo )
		{
			DataValueDescriptable itemRoot = new DataValueDescriptable( "Mode" );
			itemRoot.setValue( data, indexFrom, indexFrom + 1 );
			byte value = itemRoot.value()[0];

			DataValueDescriptable item = new DataValueDescriptable( "Alignment" );

			// The two lowest bits give four cases, all listed, so alignment always gets one
			// description; the children of Mode carry descriptions only, with no value bytes.
			switch ( value & 0x03 )
			{
			case 0x00:
				item.addValueDescription( "Left" );
				break;
			case 0x01:
				item.addValueDescription( "Center" );
				break;
			case 0x02:
				item.addValueDescription( "Right" );
				break;
			case 0x03:
				item.addValueDescription( "Language dependent (default)" );
				break;
			}

			itemRoot.addChild( item );

			item = new DataValueDescriptable( "Font Size" );
			// Bits 2 and 3 are masked after the shift, so sign extension from a byte with the top
			// bit set cannot reach the switch.
			switch ( (value >> 2) & 3 )
			{
			case 0x00:
				item.addValueDescription( "Normal (default)" );
				break;
			case 0x01:
				item.addValueDescription( "Large" );
				break;
			case 0x02:
				item.addValueDescription( "Small" );
				break;
			case 0x03:
				item.addValueDescription( "Reserbed" );
				break;
			}
			itemRoot.addChild( item );

			item = new DataValueDescriptable( "Style" );
			// value is a signed byte, so a byte with bit 7 set shifts to a negative number, not
			// zero, and still takes the else branch.
			if ( (value >> 4) == 0 )
			{
				item.addValueDescription( "Normal (default)" );
			}
			else
			{
				// The flags are independent, so one byte can add several descriptions; for
				// example, 0x30 gives Bold and Italic.
				if ( Utils.bitIsSet( value, 4 ) )
				{
					item.addValueDescription( "Bold" );
				}
				if ( Utils.bitIsSet( value, 5 ) )
				{
					item.addValueDescription( "Italic" );
				}
				if ( Utils.bitIsSet( value, 6 ) )
				{
					item.addValueDescription( "Underlined" );
				}
				if ( Utils.bitIsSet( value, 7 ) )
				{
					item.addValueDescription( "Strikethrough" );
				}
			}

			itemRoot.addChild( item );

			root.addChild( itemRoot );
			indexFrom += 1;
		}
		if ( indexFrom < indexTo )
		{
			DataValueDescriptable item = new DataValueDescriptable( "Colour" );
			item.setValue( data, indexFrom, indexFrom + 1 );
			// The low nibble selects the foreground and the high nibble the background; for
			// example, 0x2A gives Bright Red on Dark Red.
			item.addValueDescription( "Text Foreground Colour: " + COLOURS[(item.value()[0] & 0x0F)] );
			item.addValueDescription( "Text Background Colour: " + COLOURS[(Utils.byteToUnsigned( item.value()[0] ) >> 4)] );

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
