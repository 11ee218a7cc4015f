/*
 * Tracks where file selection currently points: application (ADF), directory path (DF) and
 * elementary file (EF), plus the latest command's error flag. The first command builds the state,
 * then update folds in each later one, resolving PATH, FID and PARENT selections against the DF
 * path already held. A new AID clears DF and EF, a named DF clears the EF, and initCurrentEf runs
 * last so EF descriptions use the final DF. The nested File splits a raw file reference into DF
 * path and EF ID, and getShortFileDescription renders the stored state as text.
 */
package com.pelvatix.apduparser.descriptable.location;

import com.pelvatix.apduparser.api.location.ICurrentAdf;
import com.pelvatix.apduparser.api.location.ICurrentDf;
import com.pelvatix.apduparser.api.location.ICurrentEf;
import com.pelvatix.apduparser.api.location.ICurrentLocation;
import com.pelvatix.apduparser.extensions.ILocationExtension;
import com.pelvatix.apduparser.extensions.ILocationExtension.Type;
import com.pelvatix.apduparser.objects.FilePath;
import com.pelvatix.apduparser.utils.Utils;

public class CurrentLocation implements ICurrentLocation, Cloneable {
    private CurrentAdf mCurrentAdf;
    private CurrentDf mCurrentDf;
    private CurrentEf mCurrentEf;
    /**
     * Taken from the latest command's isError; isEmpty ignores it.
     */
    private boolean mIsError;

    /**
     * Builds the first location without resolving against earlier state: the DF path is taken as
     * given and the selection Type is not read. When an AID is present, the ADF description is
     * copied onto the DF whatever its ID, whereas update does so only for an ADF-type ID.
     */
    public CurrentLocation(ILocationExtension commandInfo) {
        mIsError = commandInfo.isError();
        File file = new File(commandInfo.getFile());
        byte[] aid = commandInfo.getAid();
        if (aid != null) {
            mCurrentAdf = new CurrentAdf(aid);
        }
        if (file.dfPath != null) {
            CurrentDf currentDf = new CurrentDf(file.dfPath);
            if (mCurrentAdf != null) {
                currentDf.setDescription(mCurrentAdf.description());
            }
            mCurrentDf = currentDf;
        }
        initCurrentEf(file, commandInfo.getSfi());
    }

    public CurrentLocation(CurrentLocation location) {
        this(location.currentDf(), location.currentAdf(), location.currentEf());
    }

    public CurrentLocation(ICurrentDf df) {
        this(df, null, null);
    }

    public CurrentLocation(ICurrentDf df, ICurrentAdf adf) {
        this(df, adf, null);
    }

    /**
     * Each non-null part becomes a new object with the source's description and detail info, but
     * the byte arrays from aid() and fileId() are stored as is, not copied.
     */
    private CurrentLocation(ICurrentDf df, ICurrentAdf adf, ICurrentEf ef) {
        if (adf != null) {
            mCurrentAdf = new CurrentAdf(adf);
        }
        if (df != null) {
            mCurrentDf = new CurrentDf(df);
        }
        if (ef != null) {
            mCurrentEf = new CurrentEf(ef);
        }
    }

    /**
     * Order matters: an AID first clears DF and EF, so a relative path or FID in the same command
     * finds no current DF and is taken as absolute.
     */
    public void update(ILocationExtension commandInfo) {
        mIsError = commandInfo.isError();
        byte[] aid = commandInfo.getAid();

        if (aid != null) {
            // Application has been changed now: reset all descriptable
            mCurrentAdf = new CurrentAdf(aid);
            mCurrentDf = null;
            mCurrentEf = null;
        }

        CurrentDf currentDf = null;

        File file = new File(commandInfo.getFile());
        Type select = commandInfo.getType();

        if (file.dfPath != null) {
            // DF is selected
            // Anyway, reset current EF
            mCurrentEf = null;
        }

        if (select == Type.PATH) {
            if (file.dfPath != null) {
                // Absolute path, or no current DF to resolve a relative path against
                if (FilePath.isAbsolute(file.dfPath) || mCurrentDf == null) {
                    currentDf = new CurrentDf(file.dfPath);
                } else {
                    // Concat paths
                    currentDf = new CurrentDf(Utils.concat(mCurrentDf.fileId(), file.dfPath));
                }
            }
        } else if (select == Type.PARENT) {
            // Parent DF is selected: the current EF no longer applies
            mCurrentEf = null;
            // Needs at least two IDs to drop the last one: 3F 00 7F 10 becomes 3F 00, while a lone
            // 3F 00 leaves the DF unchanged.
            if (mCurrentDf != null && mCurrentDf.fileId().length > 2) {
                currentDf = new CurrentDf(Utils.range(mCurrentDf.fileId(), 0, mCurrentDf.fileId().length - 2));
            }
        } else if (select == Type.FID) {
            // An absolute ID (3F 00 or 7F FF) starts a new path. Any other ID is matched against
            // the current DF, then its parent, and otherwise appended as a child. For current 3F 00
            // 7F 10: 7F 10 stays, and 5F 3A gives 3F 00 7F 10 5F 3A.
            if (file.dfPath != null) {
                if (mCurrentDf == null || FilePath.isAbsolute(file.dfPath)) {
                    currentDf = new CurrentDf(file.dfPath);
                } else {
                    // Last file
                    int len = mCurrentDf.fileId().length;
                    // Assumes the current path holds at least one two-byte ID; only the first two
                    // bytes of the selected ID are compared.
                    byte[] lastFileBytes = Utils.range(mCurrentDf.fileId(), len - 2, len);

                    if (lastFileBytes[0] == file.dfPath[0] && lastFileBytes[1] == file.dfPath[1]) {
                        // We've selected the current DF
                        currentDf = mCurrentDf;
                    }

                    // len >= 4 ensures a parent ID exists: from 3F 00 7F 10 5F 3A, selecting 7F 10
                    // yields 3F 00 7F 10.
                    if (currentDf == null && len >= 4) {
                        // Let's check if we've selected the upper DF
                        byte[] parentLastFileBytes = Utils.range(mCurrentDf.fileId(), (len - 4), (len - 2));

                        if (parentLastFileBytes[0] == file.dfPath[0] &&
                                parentLastFileBytes[1] == file.dfPath[1]) {
                            // We've selected the parent DF
                            currentDf = new CurrentDf(Utils.range(mCurrentDf.fileId(), 0, len - 2));
                        }
                    }

                    if (currentDf == null) {
                        // We've selected the next DF from the current one
                        currentDf = new CurrentDf(Utils.concat(mCurrentDf.fileId(), file.dfPath));
                    }
                }
            }
        }

        // When no new DF was derived, for example PARENT at a single-ID path or no DF in the
        // command, the previous DF is kept.
        if (currentDf != null) {
            if (currentDf.isAdf() && mCurrentAdf != null) {
                currentDf.setDescription(mCurrentAdf.description());
            }
            mCurrentDf = currentDf;
        }

        // Runs after mCurrentDf is final; if the command names neither EF nor SFI, any EF not
        // cleared above stays.
        initCurrentEf(file, commandInfo.getSfi());
    }

    public byte[] getAid() {
        if (mCurrentAdf != null) {
            return currentAdf().aid();
        }
        return null;
    }

    /**
     * True only when ADF, DF and EF are all absent.
     */
    public boolean isEmpty() {
        return mCurrentEf == null && mCurrentDf == null && mCurrentAdf == null;
    }

    @Override
    public ICurrentAdf currentAdf() {
        return mCurrentAdf;
    }

    @Override
    public ICurrentDf currentDf() {
        return mCurrentDf;
    }

    @Override
    public ICurrentEf currentEf() {
        return mCurrentEf;
    }

    @Override
    public CurrentLocation clone() {
        return new CurrentLocation(mCurrentDf, mCurrentAdf, mCurrentEf);
    }

    /**
     * Picks the most specific form: DF with EF ID, else DF with SFI, else DF alone. Without a DF
     * it returns null even if an EF is held.
     */
    public String getShortFileDescription() {
        String fileDescription = null;

        byte[] dfFileId = mCurrentDf != null ? mCurrentDf.fileId() : null;
        byte[] efFileId = mCurrentEf != null ? mCurrentEf.fileId() : null;
        Integer sfi = mCurrentEf != null ? mCurrentEf.sfi() : null;

        if (dfFileId != null && efFileId != null) {
            // EF is selected
            fileDescription = FilePath.getFileShortDescription(dfFileId, efFileId);
        } else if (dfFileId != null && sfi != null) {
            // EF is selected by Sfi
            fileDescription = FilePath.getFileShortDescription(dfFileId, sfi);
        } else if (dfFileId != null) {
            // We are in a directory
            fileDescription = FilePath.getFileShortDescription(dfFileId);
            // The application name is prefixed only when the DF's last ID is the current-ADF type
            // and the AID resolved to a name.
            if (mCurrentDf.isAdf() && mCurrentAdf != null && mCurrentAdf.getAidDescription() != null) {
                fileDescription = Utils.usFormat("%s %s", mCurrentAdf.getAidDescription(), fileDescription);
            }
        }

        return fileDescription;
    }

    public boolean isError() {
        return mIsError;
    }

    /**
     * INDEFINITE (-1) means no SFI. An explicit EF ID wins and may carry the SFI too; an SFI alone
     * gives an SFI-only EF. The description is null when no DF is known, and with neither EF nor
     * SFI mCurrentEf is left untouched.
     */
    private void initCurrentEf(File file, int sfi) {
        CurrentEf currentEf = null;
        String description = null;

        if (file.ef != null) {
            // EF is selected
            if (sfi != ILocationExtension.INDEFINITE) {
                currentEf = new CurrentEf(file.ef, sfi);
            } else {
                currentEf = new CurrentEf(file.ef);
            }
            if (mCurrentDf != null) {
                description = FilePath.getFileDescription(mCurrentDf.fileId(), file.ef);
            }
        } else {
            // EF is selected by Sfi
            if (sfi != ILocationExtension.INDEFINITE) {
                currentEf = new CurrentEf(sfi);
                if (mCurrentDf != null) {
                    description = FilePath.getFileDescription(mCurrentDf.fileId(), sfi);
                }
            }
        }

        if (currentEf != null) {
            currentEf.setDescription(description);
            mCurrentEf = currentEf;
        }
    }

    /**
     * Tests the last two bytes with FilePath.isEf: if accepted they become ef and any bytes before
     * them become dfPath, otherwise the whole array is dfPath. Null or shorter-than-two input
     * leaves both null.
     */
    private static class File {
        byte[] dfPath;
        byte[] ef;

        File(byte[] byteArray) {
            if (byteArray != null && byteArray.length >= 2) {
                byte[] fileId = Utils.range(byteArray, byteArray.length - 2, byteArray.length);
                if (FilePath.isEf(fileId)) {
                    // we have EF here
                    ef = fileId;
                    if (byteArray.length > 2) {
                        dfPath = Utils.range(byteArray, 0, byteArray.length - 2);
                    }
                } else {
                    dfPath = byteArray;
                }
            }
        }
    }
}
