package com.pelvatix.apduparser.api.tpdu;

import java.io.Serializable;

/**
 * ITpduBlock is generic object which describes vary format of Block TPDU.
 * It exposes these fields: NAD, PCB, LEN (as bytes) and INF, EDC (as byte arrays).
 */
public interface ITpduBlock extends Serializable {
    byte nad();

    byte pcb();

    /**
     * Signed Java byte; mask with 0xFF to read lengths above 127.
     */
    byte len();

    byte[] inf();

    byte[] edc();

    long ts();
}
