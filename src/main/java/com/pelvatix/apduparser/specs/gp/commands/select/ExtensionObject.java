/*
 * Supplies a location extension for a SELECT response by looking for an AID in the parsed FCI.
 * init must run on the parsed response root before the getters return anything but null. It takes
 * the root's first child, requires the FCI template tag, and scans that child's children for tag
 * 0x84. The caller sets the error flag separately through setIsError, and getSfi is fixed at -1.
 */
package com.pelvatix.apduparser.specs.gp.commands.select;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.extensions.ILocationExtension;
import com.pelvatix.apduparser.utils.Utils;

import java.util.List;

public class ExtensionObject implements ILocationExtension {
    private byte[] mAid;
    private byte[] mFile;
    private Type mType;
    private boolean mIsError;

    public void init(IDataValueDescriptable fciRoot) {
        IDataValueDescriptable fci = null;
        if (fciRoot.children() != null && fciRoot.children().size() > 0) {
            fci = fciRoot.children().get(0);
        }
        // Without a 0x6F template as the first child, or without a 0x84 child, every field stays
        // null.
        if (fci != null && fci.tag() != null && Utils.bytesToInt(fci.tag()) == FileControlInformation.FCI_TAG) {
            List<IDataValueDescriptable> parameters = fci.children();
            if (parameters != null) {
                int aidTag = 0x84;
                IDataValueDescriptable aid = null;
                for (IDataValueDescriptable parameter : parameters) {
                    if (parameter.tag() != null && Utils.bytesToInt(parameter.tag()) == aidTag) {
                        aid = parameter;
                        break;
                    }
                }
                if (aid != null) {
                    mAid = aid.value();
                    // A match fixes the file to the bytes of hex 7FFF and the type to PATH,
                    // alongside the AID value.
                    mFile = Utils.hexToBytes("7FFF");
                    mType = Type.PATH;
                }
            }
        }
    }

    public void setIsError(boolean isError) {
        mIsError = isError;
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
        return -1;
    }

    @Override
    public byte[] getAid() {
        return mAid;
    }

    @Override
    public boolean isError() {
        return mIsError;
    }
}
