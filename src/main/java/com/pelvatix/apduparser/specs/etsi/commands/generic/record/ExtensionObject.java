/*
 * Location extension for record commands that reports only a short file identifier, and only when
 * init received a valid one. File, type and AID come back null, and no error is ever flagged.
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic.record;

import com.pelvatix.apduparser.extensions.ILocationExtension;
import com.pelvatix.apduparser.specs.etsi.objects.Sfi;

public class ExtensionObject implements ILocationExtension {

    /**
     * -1 means no SFI; init leaves it at -1 when given a null or invalid Sfi.
     */
    private int mSfi = -1;

    public void init (Sfi sfi) {
        if (sfi != null && sfi.isValid()) {
            mSfi = sfi.get();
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
