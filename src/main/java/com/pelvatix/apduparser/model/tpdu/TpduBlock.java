/*
 * Implements ITpduBlock with constant results: nad, pcb, len and ts return zero, and inf and edc
 * each return a newly allocated empty array on every call.
 */
package com.pelvatix.apduparser.model.tpdu;

import com.pelvatix.apduparser.api.tpdu.ITpduBlock;

public class TpduBlock implements ITpduBlock{

    @Override
    public byte nad() {
        return 0;
    }

    @Override
    public byte pcb() {
        return 0;
    }

    @Override
    public byte len() {
        return 0;
    }

    @Override
    public byte[] inf() {
        return new byte[0];
    }

    @Override
    public byte[] edc() {
        return new byte[0];
    }

    @Override
    public long ts() {
        return 0;
    }

}
