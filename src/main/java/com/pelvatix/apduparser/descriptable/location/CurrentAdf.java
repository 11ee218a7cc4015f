/*
 * Describes the currently selected application by its AID, looking up an application name once at
 * construction and, when one is found, using it to build a readable description.
 */
package com.pelvatix.apduparser.descriptable.location;

import com.pelvatix.apduparser.api.location.ICurrentAdf;
import com.pelvatix.apduparser.descriptable.Descriptable;
import com.pelvatix.apduparser.objects.Aid;
import com.pelvatix.apduparser.utils.Utils;

public class CurrentAdf extends Descriptable implements ICurrentAdf {
    private byte[] mAid;
    private String mAidDescription;

    public CurrentAdf(byte[] aid) {
        mAid = aid;
        // Null when Aid finds no name for this AID; no description is set here in that case.
        mAidDescription = new Aid().getApplicationName(aid);
        if (mAidDescription != null) {
            setDescription(Utils.usFormat("%s Application Directory", mAidDescription));
        }
    }

    CurrentAdf(ICurrentAdf adf) {
        this(adf.aid());
        setDescription(adf.description());
        setDetailInfo(adf.detailInfo());
    }

    @Override
    public byte[] aid() {
        return mAid;
    }

    String getAidDescription() {
        return mAidDescription;
    }
}
