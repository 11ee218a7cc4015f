/*
 * Records whether a data chain is complete: init stores the last-block flag and complete reports
 * it until the next init.
 */
package com.pelvatix.apduparser.specs.gp.commands.chain;

import com.pelvatix.apduparser.extensions.IDataChainExtension;

public class ChainExtensionObject implements IDataChainExtension {
    private boolean mIsComplete;

    public void init (boolean isLast) {
        mIsComplete = isLast;
    }

    @Override
    public boolean complete() {
        return mIsComplete;
    }
}
