/*
 * Block-mode transaction model whose command and response accessors both return null while type
 * reports BLOCK, so callers reading either side get null back and need to handle it.
 */
package com.pelvatix.apduparser.model.tpdu;

import com.pelvatix.apduparser.api.tpdu.ITpduBlock;
import com.pelvatix.apduparser.api.tpdu.ITpduBlockTransaction;
import com.pelvatix.apduparser.api.tpdu.ITpduTransaction;

public class TpduBlockTransaction implements ITpduBlockTransaction {

    @Override
    public ITpduBlock command() {
        return null;
    }

    @Override
    public ITpduBlock response() {
        return null;
    }

    @Override
    public ITpduTransaction.Type type() {
        return ITpduTransaction.Type.BLOCK;
    }

}
