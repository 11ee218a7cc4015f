/*
 * Carries a short file identifier as a location extension. getSfi is the only accessor that
 * returns data: file, type and AID are null and isError is false.
 */
package com.pelvatix.apduparser.specs.etsi.commands.dataoriented.objects;

import com.pelvatix.apduparser.extensions.ILocationExtension;
import com.pelvatix.apduparser.specs.etsi.objects.Sfi;

public class ExtensionObject implements ILocationExtension {
    /**
     * -1 means no SFI is known. It stays -1 unless init gets a FIRST block together with a valid
     * SFI.
     */
    private int mSfi = -1;

    /**
     * The SFI is taken only for the first block, so NEXT or PREVIOUS blocks leave any SFI already
     * stored unchanged.
     */
    public void init(BlockType blockType, Sfi sfi) {
        if (blockType == BlockType.FIRST) {
            if (sfi.isValid()) {
                mSfi = sfi.get();
            }
        }
    }

    @Override
    public byte[] getFile() {
        return null;
    }

    @Override
    public Type getType() {
        return null;
    }

    @Override
    public int getSfi() {
        return mSfi;
    }

    @Override
    public byte[] getAid() {
        return null;
    }

    @Override
    public boolean isError() {
        return false;
    }
}
