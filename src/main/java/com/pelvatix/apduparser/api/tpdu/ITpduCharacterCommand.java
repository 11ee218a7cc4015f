package com.pelvatix.apduparser.api.tpdu;

import java.io.Serializable;

/**
 * ITpduCharacterCommand is generic object which describes vary format of Character TPDU command.
 * It exposes direct access to CLA, INS, P1, P2, P3 and DATA fields value
 * (if corresponding optional fields aren't set then the returned value is 0x0)
 */
public interface ITpduCharacterCommand extends Serializable {
    byte cla();

    byte ins();

    byte p1();

    byte p2();

    /**
     * P3 is a signed Java byte; mask with 0xFF before using it as a length.
     */
    byte p3();

    byte[] data();

    long ts();
}
