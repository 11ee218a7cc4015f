/*
 * Describes the current directory by its full path of two-byte file IDs, which fileId() returns
 * whole; the description comes from FilePath, and the last ID decides whether this directory is
 * the current ADF.
 */
package com.pelvatix.apduparser.descriptable.location;

import com.pelvatix.apduparser.api.location.ICurrentDf;
import com.pelvatix.apduparser.descriptable.Descriptable;
import com.pelvatix.apduparser.objects.FilePath;
import com.pelvatix.apduparser.utils.Utils;

public class CurrentDf extends Descriptable implements ICurrentDf {
    private byte[] mPath;
    private byte[] mFileId;

    public CurrentDf(byte[] path) {
        mPath = path;
        int pathLen = mPath.length;
        if (pathLen >= 2) {
            // Last two bytes, e.g. 7F 10 from 3F 00 7F 10; left null for shorter paths.
            mFileId = Utils.range(mPath, (pathLen - 2), pathLen);
        }
        String description = FilePath.getFileDescription(mPath);
        setDescription(description);
    }

    CurrentDf(ICurrentDf df) {
        this(df.fileId());
        setDescription(df.description());
        setDetailInfo(df.detailInfo());
    }

    @Override
    public byte[] fileId() {
        return mPath;
    }

    boolean isAdf() {
        return FilePath.Type.parse(mFileId) == FilePath.Type.CURRENT_ADF;
    }
}
