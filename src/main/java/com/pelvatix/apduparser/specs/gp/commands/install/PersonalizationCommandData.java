/*
 * Parses personalization command data: two bytes are stepped over, then one AID field is read,
 * labelled "Application AID" unless the caller gave its own label. Nothing is read after the AID,
 * and its end offset is not kept.
 */
package com.pelvatix.apduparser.specs.gp.commands.install;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.descriptable.data.LvData;
import com.pelvatix.apduparser.objects.Aid;

public class PersonalizationCommandData implements IDataParsable {
    private int mDataBlockOffset;
    private String mAidDescription;

    public PersonalizationCommandData(int dataBlockOffset) {
        this(dataBlockOffset, null);
    }

    /**
     * aidDescription may be null; parse then uses the default label, applying the fallback again
     * on every call.
     */
    public PersonalizationCommandData(int dataBlockOffset, String aidDescription) {
        mDataBlockOffset = dataBlockOffset;
        mAidDescription = aidDescription;
    }

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        // skip one byte
        if (start < end)
            ++start;

        // skip one byte
        if (start < end)
            ++start;

        // Application AID (length + value)
        if (start < end) {
            String aidDescription = mAidDescription == null ?
                    "Application AID" : mAidDescription;

            LvData dataAid = new LvData(aidDescription, mDataBlockOffset, new Aid(mDataBlockOffset));
            dataAid.parse(data, start, end, root);
        }
    }
}
