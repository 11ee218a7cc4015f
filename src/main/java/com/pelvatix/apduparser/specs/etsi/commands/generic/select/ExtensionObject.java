/*
 * Works out which file a SELECT command reached, as an FID, a path, a parent step or an AID.
 * Callers first give the P1 mode through init and the command data through setInputData. They then
 * pass either the response FCP to setOutputFcp or a failure to setIsError. The FCP path reads the
 * template's parameters to tell EF, DF or ADF apart, takes the file ID, SFI and AID from them, and
 * puts parent FIDs in front for path modes. The error path falls back to the raw command data.
 * Results are read through the ILocationExtension getters.
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic.select;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.extensions.ILocationExtension;
import com.pelvatix.apduparser.specs.etsi.objects.Sfi;
import com.pelvatix.apduparser.utils.Utils;

import java.util.List;

public class ExtensionObject implements ILocationExtension {

    private InputMode mInputMode;
    private byte [] mInputData;
    private byte [] mFile;
    private Type mType;
    /**
     * -1 means no SFI was found; only an EF's FCP can set it.
     */
    private int mSfi = -1;
    private byte [] mAid;
    private boolean mIsError;

    public void init (InputMode inputMode) {
        mInputMode = inputMode;
    }

    public void setInputData (byte[] inputData) {
        mInputData = inputData;
    }

    /**
     * init and setInputData must come first. fcpRoot must not be null. PARENT_DF mode needs no
     * input data. Without input data or FCP children, only FILE_ID mode falls back to the MF path
     * 3F00.
     */
    public void setOutputFcp (IDataValueDescriptable fcpRoot) {
        if ((mInputData != null || mInputMode == InputMode.PARENT_DF) && fcpRoot.children() != null && fcpRoot.children().size() > 0) {
            // Only the first child of the FCP root is examined.
            resolve(fcpRoot.children().get(0));
        } else if (mInputMode == InputMode.FILE_ID) {
            mFile = Utils.hexToBytes("3F00");
            mType = Type.PATH;
        }
    }

    public void setIsError (boolean isError) {
        mIsError = isError;
        if (mIsError) {
            // On error no FCP exists, so the requested command data stands for the file.
            // Path-from-MF data gets 3F00 in front, so 7F10 becomes 3F00 7F10.
            mFile = mInputData;
            if (mInputMode == InputMode.PATH_MF) {
                mFile = Utils.concat(Utils.hexToBytes("3F00"), mFile);
                mType = Type.PATH;
            } else if (mInputMode == InputMode.PATH_DF || mInputMode == InputMode.CHILD_DF || mInputMode == InputMode.AID) {
                mType = Type.PATH;
            }else if (mInputMode == InputMode.PARENT_DF) {
                mType = Type.PARENT;
            }
            else {
                // FILE_ID and a null input mode both end here as a plain FID.
                mType = Type.FID;
            }
        }
    }

    @Override
    public byte[] getFile() {
        return mFile;
    }

    @Override
    public Type getType() {
        return mType;
    }

    @Override
    public int getSfi() {
        return mSfi;
    }

    @Override
    public byte[] getAid() {
        return mAid;
    }

    @Override
    public boolean isError() {
        return mIsError;
    }

    /**
     * Acts only on a 0x62 FCP template that has child parameters; anything else leaves the file
     * and type unset.
     */
    private void resolve(IDataValueDescriptable fcp) {
        if (fcp != null && fcp.tag() != null && Utils.bytesToInt(fcp.tag()) == FCP_TPL_TAG && isChildren(fcp)) {
            List<IDataValueDescriptable> parameters = fcp.children();

            FileType fileType = defineFileType(parameters, mInputMode);

            if( fileType == FileType.EF) {
                initCurrentEf(parameters);
            } else if (fileType == FileType.DF || fileType == FileType.ADF) {
                initCurrentDfFid(parameters);

                if (fileType == FileType.ADF) {
                    initCurrentAdf(parameters);
                }
            }

            // At this point mFile holds the target's own FID, and path modes put the command's
            // parent FIDs before it. Example: PATH_MF data 7F10 6F3A with FID 6F3A gives 3F00 7F10
            // 6F3A. The type is set by input mode even when no file type was found.
            if (mInputMode == InputMode.PATH_MF) {
                byte[] parentDfPath = Utils.concat(Utils.hexToBytes("3F00"), getParentDfPath(mInputData));
                mFile = Utils.concat(parentDfPath, mFile);
                mType = Type.PATH;
            } else if (mInputMode == InputMode.PATH_DF) {
                byte[] parentDfPath = getParentDfPath(mInputData);
                mFile = Utils.concat(parentDfPath, mFile);
                mType = Type.PATH;
            } else if (mInputMode == InputMode.CHILD_DF || mInputMode == InputMode.AID) {
                mType = Type.PATH;
            } else if (mInputMode == InputMode.PARENT_DF) {
                mType = Type.PARENT;
            } else {
                mType = Type.FID;
            }
        }
    }

    /**
     * A file size tag marks an EF. Otherwise a PIN status template marks a DF, which becomes an
     * ADF only when selected by AID with a DF name present. With neither tag the result is null,
     * and no file fields get filled.
     */
    private static FileType defineFileType (List<IDataValueDescriptable> parameters, InputMode inputMode) {

        FileType fileType = null;

        if (isParameterByTag(parameters, FILE_SIZE_TAG)) {
            fileType = FileType.EF;
        } else if (isParameterByTag(parameters, PIN_STDO_TPL_TAG)){
            if (inputMode == InputMode.AID && isParameterByTag(parameters, DF_NAME_TAG)) {
                fileType = FileType.ADF;
            } else {
                fileType = FileType.DF;
            }
        }
        return fileType;
    }

    private void initCurrentEf(List<IDataValueDescriptable> parameters) {
        IDataValueDescriptable fileIdRoot = getParameterByTag(parameters, FILE_ID_TAG);
        if (fileIdRoot != null) {
            mFile = fileIdRoot.value();
        }

        // The SFI is looked for only once a file ID is known.
        Sfi sfi = null;
        if (mFile != null) {
            IDataValueDescriptable sfiRoot = getParameterByTag(parameters, SFI_TAG);
            if (sfiRoot != null) {
                byte [] sfiValue = sfiRoot.value();
                if (sfiValue != null && sfiValue.length != 0) {
                    // The SFI is the top five bits of the tag's first byte; for example, 0x10
                    // gives 2.
                    sfi = new Sfi((sfiValue[0] & 0xF8) >>> 3);
                }
            } else if (mFile != null && mFile.length == 2) {
                sfi = new Sfi(mFile[1] &0x1F);
            }
        }

        // An invalid SFI leaves mSfi at -1.
        if (sfi != null && sfi.isValid()) {
            mSfi = sfi.get();
        }

    }

    /**
     * Drops the last FID, and returns null below four bytes. For example, 7F10 6F3A gives 7F10,
     * while 6F3A alone gives null.
     */
    private static byte[] getParentDfPath (byte[] inputMfPath) {
        byte[] value = null;
        if (inputMfPath.length >= (2 * (1 + 1))) { // at least one parent FID and the target FID, 2 bytes each
            value = Utils.range(inputMfPath, 0, inputMfPath.length - 2);
        }
        return value;
    }

    private void initCurrentDfFid(List<IDataValueDescriptable> parameters) {
        if (isParameterByTag(parameters, DF_NAME_TAG)) { // DF name present: the currently selected ADF
            mFile = Utils.hexToBytes("7FFF");
        } else {
            IDataValueDescriptable fileIdRoot = getParameterByTag(parameters, FILE_ID_TAG);
            if (fileIdRoot != null) {
                mFile = fileIdRoot.value();
            }
        }
    }

    private void initCurrentAdf(List<IDataValueDescriptable> parameters) {
        IDataValueDescriptable dfNameRoot = getParameterByTag(parameters, DF_NAME_TAG);
        if (dfNameRoot != null && isChildren(dfNameRoot)) {
            // Only the first child of the DF name parameter is taken as the AID.
            IDataValueDescriptable dfName = dfNameRoot.children().get(0);
            mAid = dfName.value();
        }
    }

    private static boolean isChildren (IDataValueDescriptable item) {
        return item.children() != null && !item.children().isEmpty();
    }

    private static boolean isParameterByTag (List<IDataValueDescriptable> parameters, int tag) {
        return getParameterByTag(parameters, tag) != null;
    }

    /**
     * Scans linearly and returns the first parameter whose tag bytes, read as an int, equal the
     * given tag. A null list or no match gives null.
     */
    private static IDataValueDescriptable getParameterByTag (List<IDataValueDescriptable> parameters, int tag) {
        IDataValueDescriptable soughtFor = null;
        if (parameters != null) {
            for (IDataValueDescriptable parameter : parameters) {
                if (parameter.tag() != null && Utils.bytesToInt(parameter.tag()) == tag) {
                    soughtFor = parameter;
                    break;
                }
            }
        }
        return soughtFor;
    }

    private enum FileType {
        EF,
        DF,
        ADF
    }

    private static final int FILE_ID_TAG = 0x83;
    private static final int DF_NAME_TAG = 0x84;
    private static final int PIN_STDO_TPL_TAG = 0xC6;
    private static final int FCP_TPL_TAG = 0x62;
    private static final int FILE_SIZE_TAG = 0x80;
    private static final int SFI_TAG = 0x88;
}
