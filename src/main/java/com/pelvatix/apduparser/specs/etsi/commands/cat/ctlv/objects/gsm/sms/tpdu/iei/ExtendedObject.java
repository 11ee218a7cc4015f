/*
 * Decodes an extended-object element into a tree of labelled fields under root: a reference number
 * byte, a two-byte length, a control byte with two flag children, a type byte named from a fixed
 * table, a two-byte position, and the remaining bytes as raw data. The local cursor indexFrom
 * moves past each field in that order. Each field is read only when enough bytes remain before
 * indexTo, so a short element yields fewer children instead of reads past the range; callers must
 * pass an indexTo no greater than data.length.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class ExtendedObject implements IDataParsable
{

	public ExtendedObject()
	{

	}

	@Override
	public void parse( byte[] data, int indexFrom, int indexTo, DataValueDescriptable root )
	{
		if ( indexFrom < indexTo )
		{
			DataValueDescriptable item = new DataValueDescriptable( "Reference number" );
			item.setValue( data, indexFrom, indexFrom + 1 );
			item.addValueDescription( String.valueOf( Utils.byteToUnsigned( item.value()[0] ) ) );
			root.addChild( item );
			indexFrom += 1;
		}

		// Two-byte fields need indexFrom + 1 < indexTo, so at least two bytes must remain; with
		// only one byte left, this block is skipped and that byte is read next as Control data.
		if ( indexFrom + 1 < indexTo )
		{
			DataValueDescriptable item = new DataValueDescriptable( "Length" );
			item.setValue( data, indexFrom, indexFrom + 2 );
			item.addValueDescription( String.valueOf( Utils.bytesToInt( item.value() ) ) );
			root.addChild( item );
			indexFrom += 2;
		}

		if ( indexFrom < indexTo )
		{
			DataValueDescriptable item = new DataValueDescriptable( "Control data" );
			item.setValue( data, indexFrom, indexFrom + 1 );
			byte value = item.value()[0];
			// The flag children carry descriptions but no value bytes, so the byte itself is shown
			// once, on the Control data item; bits 0 and 1, as Utils.bitIsSet numbers them, each
			// pick between two fixed texts.
			DataValueDescriptable child = new DataValueDescriptable( "Object distribution" );
			child.addValueDescription( Utils.bitIsSet( value, 0 ) ? "Object shall not be forwarded by SMS" : "Object may be forwarded" );

			item.addChild( child );

			child = new DataValueDescriptable( "User Prompt Indicator" );
			child.addValueDescription( Utils.bitIsSet( value, 1 ) ? "Object shall be handled as a User Prompt" : "Object shall be handled normally" );

			item.addChild( child );
			root.addChild( item );
			indexFrom++;
		}

		if ( indexFrom < indexTo )
		{
			DataValueDescriptable item = new DataValueDescriptable( "Extended Object Type" );
			item.setValue( data, indexFrom, indexFrom + 1 );
			int value = Utils.byteToUnsigned( item.value()[0] );
			// The branches are tested in order and values 0 to 12 each have their own name, so 13,
			// for example, falls through to Reserved.
			if ( 0 == value )
			{
				item.addValueDescription( "Predefined sound" );
			}
			else if ( 1 == value )
			{
				item.addValueDescription( "iMelody" );
			}
			else if ( 2 == value )
			{
				item.addValueDescription( "Black and white bitmap" );
			}
			else if ( 3 == value )
			{
				item.addValueDescription( "2-bit greyscale bitmap" );
			}
			else if ( 4 == value )
			{
				item.addValueDescription( "6-bit colour bitmap" );
			}
			else if ( 5 == value )
			{
				item.addValueDescription( "Predefined animation" );
			}
			else if ( 6 == value )
			{
				item.addValueDescription( "Black and white bitmap animation" );
			}
			else if ( 7 == value )
			{
				item.addValueDescription( "2-bit greyscale bitmap animation" );
			}
			else if ( 8 == value )
			{
				item.addValueDescription( "6-bit colour bitmap animation" );
			}
			else if ( 9 == value )
			{
				item.addValueDescription( "vCard" );
			}
			else if ( 10 == value )
			{
				item.addValueDescription( "vCalendar" );
			}
			else if ( 11 == value )
			{
				item.addValueDescription( "Standard WVG object" );
			}
			else if ( 12 == value )
			{
				item.addValueDescription( "Polyphonic melody" );
			}
			else if ( value <= 254 )
			{
				item.addValueDescription( "Reserved" );
			}
			else
			{
				// Reached for any value above 254.
				item.addValueDescription( "Data Format Delivery Request" );
			}
			root.addChild( item );
			indexFrom += 1;

		}
		if ( indexFrom + 1 < indexTo )
		{
			// As with Length, a lone trailing byte skips this field and is taken as Data below.
			DataValueDescriptable item = new DataValueDescriptable( "Position" );
			item.setValue( data, indexFrom, indexFrom + 2 );
			item.addValueDescription( String.valueOf( Utils.bytesToInt( item.value() ) ) );
			root.addChild( item );
			indexFrom += 2;
		}

		// Everything left up to indexTo, however long, becomes one Data child with no description.
		if ( indexFrom < indexTo )
		{
			DataValueDescriptable item = new DataValueDescriptable( "Data" );
			item.setValue( data, indexFrom, indexTo );
			root.addChild( item );
		}
	}
}
