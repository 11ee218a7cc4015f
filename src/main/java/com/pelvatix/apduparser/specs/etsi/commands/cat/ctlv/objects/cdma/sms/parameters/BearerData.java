/*
 * Walks a flat sequence of subparameters, each made of an identifier byte, a length byte and that
 * many content bytes. Every piece is added as a sibling child of the given descriptable rather
 * than nested under its identifier. Content whose identifier is known and has a registered parser
 * is decoded by that parser; otherwise the raw bytes are stored. A declared length that runs past
 * end turns the rest of the range into one invalid child and ends the loop.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.parameters;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.SubParameterId;
import com.pelvatix.apduparser.utils.Utils;

public class BearerData implements IDataParsable {

	//NOT HIERARCHICAL
			
	@Override
	public void parse(byte[] data, int start, int end, DataValueDescriptable dataValueDescriptable) {
		
		/*
		 * Loop through Sub Parameters
		 */
		while(start < end){
			
			/*
			 * SUBPARAMETER_ID
			 */
			DataValueDescriptable subparameterIdDataValueDescriptable = new DataValueDescriptable("SUBPARAMETER_ID", "Subparameter identifier");
			// The post-increment consumes the identifier byte; when SubParameterId.parse yields
			// null, no description is attached and the content is later stored raw.
			subparameterIdDataValueDescriptable.setValue(data[start++]);
			SubParameterId subParameterId = SubParameterId.parse(subparameterIdDataValueDescriptable.value()[0]);
			if(subParameterId != null){
				subparameterIdDataValueDescriptable.addValueDescription(Utils.bytesToHex(subparameterIdDataValueDescriptable.value()) + " (" + subParameterId.getDescription() + ")");
			}
			dataValueDescriptable.addChild(subparameterIdDataValueDescriptable);
			
			/*
			 * SUBPARAM_LEN
			 */
			int subParamLen = 0;
			// A trailing identifier with no length byte leaves subParamLen at 0, so no content is
			// read and the loop ends because start now equals end; a length of zero also skips
			// content and continues at the next identifier byte.
			if(start < end){
				DataValueDescriptable subparamLenDataValueDescriptable = new DataValueDescriptable("SUBPARAM_LEN", "Subparameter length");
				subparamLenDataValueDescriptable.setValue(data[start++]);
				subParamLen = Utils.byteToUnsigned(subparamLenDataValueDescriptable.value()[0]);
				subparamLenDataValueDescriptable.addValueDescription(String.valueOf(subParamLen));
				dataValueDescriptable.addChild(subparamLenDataValueDescriptable);
			}
		
			/*
			 * Sub Parameter
			 */
			if(subParamLen > 0){
				
				// Content fits when its last byte index is below end: start 5, length 3 and end 8
				// give 7 < 8, so bytes 5 to 7 are used.
				if((start + subParamLen - 1) < end){
					
					DataValueDescriptable subparameterContentDataValueDescriptable = new DataValueDescriptable("Subparameter Data");
					
					if(subParameterId != null){
						//Get data parsable and use it to parse content
						IDataParsable dataParsable = SubParameterId.getDataParsable(subParameterId);
						if(dataParsable != null){
							// The sub-parser is given an exclusive end of start + subParamLen,
							// bounding it to this subparameter's content.
							dataParsable.parse(data, start, start + subParamLen, subparameterContentDataValueDescriptable);
						}else{
							//Just set value
							subparameterContentDataValueDescriptable.setValue(data, start, (start + subParamLen));
						}
					}else{
						//Just set value
						subparameterContentDataValueDescriptable.setValue(data, start, (start + subParamLen));
					}
					dataValueDescriptable.addChild(subparameterContentDataValueDescriptable);
					// Moving past the content puts start on the next identifier byte.
					start += subParamLen;
					
				}else{
					
					//Just write remainder as invalid
					DataValueDescriptable invalidDataValueDescriptable = new DataValueDescriptable();
					invalidDataValueDescriptable.setInvalid(data, start, end);
					dataValueDescriptable.addChild(invalidDataValueDescriptable);
					// Setting start to end stops the loop once the invalid remainder is recorded.
					start = end;
						
				}
		
			}
			
		}
		
	}
}
