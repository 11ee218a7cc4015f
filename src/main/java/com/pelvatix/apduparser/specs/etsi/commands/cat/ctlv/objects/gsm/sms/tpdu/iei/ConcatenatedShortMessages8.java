/*
 * Decodes a concatenation element with an 8-bit reference: one octet each for the reference
 * number, the maximum number of messages and the current sequence number. Each is added as a child
 * and also stored, so callers can read it through the getters after parse. Surplus bytes become an
 * unknown child.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class ConcatenatedShortMessages8 implements IDataParsable {
	
    /**
     * The three fields start at 0 and are overwritten only by bytes that are present. A short
     * element therefore leaves the later fields at 0, or at values from an earlier parse of the
     * same instance.
     */
    private int mReferenceNumber;
    private int mTotalCount;
    private int mCurrentNumber;
    
    @Override
    public void parse(byte[] data, int offset, int end, DataValueDescriptable descriptor) {
        if (offset < end) {
            DataValueDescriptable descriptable = new DataValueDescriptable("Reference number");
            descriptable.setValue(data, offset, offset + 1);
            // The unsigned value is stored first and then used for the description, so the field
            // and the description match; for example, 0x80 gives 128.
            mReferenceNumber = Utils.byteToUnsigned(descriptable.value()[0]);
            descriptable.addValueDescription(String.valueOf(mReferenceNumber));
            descriptor.addChild(descriptable);
            offset++;
        }
        if (offset < end) {
            DataValueDescriptable describable = new DataValueDescriptable("Maximum number of short messages");
            describable.setValue(data, offset, offset + 1);
            mTotalCount = Utils.byteToUnsigned(describable.value()[0]);
            describable.addValueDescription(String.valueOf(mTotalCount));
            descriptor.addChild(describable);
            offset++;
        }
        if (offset < end) {
            DataValueDescriptable describable = new DataValueDescriptable("Sequence number of the current short message");
            describable.setValue(data, offset, offset + 1);
            mCurrentNumber = Utils.byteToUnsigned(describable.value()[0]);
            describable.addValueDescription(String.valueOf(mCurrentNumber));
            descriptor.addChild(describable);
            offset++;
        }
        if (offset < end) {
	       	DataValueDescriptable unknown = new DataValueDescriptable();
	       	unknown.setUnknown(data, offset, end);
	       	descriptor.addChild(unknown);
        }
    }

	public int getReferenceNumber() {
		return mReferenceNumber;
	}

	public int getTotalCount() {
		return mTotalCount;
	}

	public int getCurrentNumber() {
		return mCurrentNumber;
	}

}
