/*
 * Names the language of a national-language-shift element by writing one description directly onto
 * root, adding no children and setting no value. Only a single byte is decoded, and codes 0x01 to
 * 0x0D map to fixed language names.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

public class NationalLanguageShift implements IDataParsable
{
	public NationalLanguageShift()
	{
	}

	@Override
	public void parse( byte[] data, int indexFrom, int indexTo, DataValueDescriptable root )
	{
		if ( indexFrom < indexTo )
		{
			// Only the first byte in the range is examined, and any bytes after it are ignored.
			byte value = data[indexFrom];
			// data holds signed bytes compared with 0x01 to 0x0D, so 0x00, 0x0E and above, and any
			// byte with the top bit set all end in the final Reserved branch.
			if ( value == 0x01 )
			{
				root.addValueDescription( "Turkish" );
			}
			else if ( value == 0x02 )
			{
				root.addValueDescription( "Spanish" );
			}
			else if ( value == 0x03 )
			{
				root.addValueDescription( "Portuguese" );
			}
			else if ( value == 0x04 )
			{
				root.addValueDescription( "Bengali" );
			}
			else if ( value == 0x05 )
			{
				root.addValueDescription( "Gujarati" );
			}
			else if ( value == 0x06 )
			{
				root.addValueDescription( "Hindi" );
			}
			else if ( value == 0x07 )
			{
				root.addValueDescription( "Kannada" );
			}
			else if ( value == 0x08 )
			{
				root.addValueDescription( "Malayalam" );
			}
			else if ( value == 0x09 )
			{
				root.addValueDescription( "Oriya" );
			}
			else if ( value == 0x0A )
			{
				root.addValueDescription( "Punjabi" );
			}
			else if ( value == 0x0B )
			{
				root.addValueDescription( "Tamil" );
			}
			else if ( value == 0x0C )
			{
				root.addValueDescription( "Telugu" );
			}
			else if ( value == 0x0D )
			{
				root.addValueDescription( "Urdu" );
			}
			else
				root.addValueDescription( "Reserved" );
		}
	}
}
