/*
 * Location extension that carries only a short file identifier; file, type and AID are always null
 * and it never reports an error.
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic.binary;

import com.pelvatix.apduparser.extensions.ILocationExtension;
import com.pelvatix.apduparser.specs.etsi.objects.Sfi;

public class ExtensionObject implements ILocationExtension {
    /**
     * -1 means no SFI; it stays that way unless init gets a valid one.
     */
    private int mSfi = -1;

    public ExtensionObject() {

    }

    public void init(Sfi sfi) {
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
