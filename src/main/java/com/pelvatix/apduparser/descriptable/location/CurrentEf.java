/*
 * Holds the current elementary file as a two-byte file ID, a short file identifier, or both;
 * either may be null, and the description is set by the caller.
 */
package com.pelvatix.apduparser.descriptable.location;

import com.pelvatix.apduparser.api.location.ICurrentEf;
import com.pelvatix.apduparser.descriptable.Descriptable;

public class CurrentEf extends Descriptable implements ICurrentEf {
    /**
     * Boxed so that null can mean no SFI was given.
     */
    private Integer mSfi;
    private byte[] mFileId;

    public CurrentEf(byte[] fileId) {
        this(fileId, null);
    }

    public CurrentEf(int sfi) {
        this(null, sfi);
    }

    public CurrentEf(byte[] fileId, Integer sfi) {
        mFileId = fileId;
        mSfi = sfi;
    }

    CurrentEf(ICurrentEf ef) {
        this(ef.fileId(), ef.sfi());
        setDescription(ef.description());
        setDetailInfo(ef.detailInfo());
    }

    @Override
    public Integer sfi() {
        return mSfi;
    }

    @Override
    public byte[] fileId() {
        return mFileId;
    }
}
