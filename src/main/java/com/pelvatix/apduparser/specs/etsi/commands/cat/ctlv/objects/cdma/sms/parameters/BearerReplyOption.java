/*
 * Reads the first byte of a bearer reply option as a 6-bit reply sequence number and reports any
 * further bytes as one unknown child; an empty range adds nothing.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.parameters;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

public class BearerReplyOption implements IDataParsable {

	@Override
	public void parse(byte[] data, int start, int end, DataValueDescriptable dataValueDescriptable) {
		
		if(start < end){
			
			byte replyBearerByte = data[start];
			
			/*
			 * REPLY_SEQ
			 */
			DataValueDescriptable replySeqDataValueDescriptable = new DataValueDescriptable("REPLY_SEQ", "Reply sequence number");
			// The sequence sits in the upper six bits: byte 0x1D shifted right by two gives 7, and
			// the 0x3f mask also drops the sign-extended bits of negative bytes.
			replySeqDataValueDescriptable.addValueDescription(String.valueOf((replyBearerByte >> 2) & 0x3f));
			dataValueDescriptable.addChild(replySeqDataValueDescriptable);
			start++;
			
		}
		
		if(start < end){
			
			DataValueDescriptable invalidDataValueDescriptable = new DataValueDescriptable();
			invalidDataValueDescriptable.setUnknown(data, start, end);
			dataValueDescriptable.addChild(invalidDataValueDescriptable);
			
		}
		
	}
	
}
