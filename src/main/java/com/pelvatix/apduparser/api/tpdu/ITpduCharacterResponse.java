package com.pelvatix.apduparser.api.tpdu;

import java.io.Serializable;

/**
 * ITpduCharacterResponse is generic object which describes vary format of Character TPDU response.
 * It exposes direct access to SW1, SW2 and DATA fields value
 */
public interface ITpduCharacterResponse extends Serializable {
    /**
     * Signed bytes; mask with 0xFF before comparing against values such as 0x90.
     */
    byte sw1();

    byte sw2();

    byte[] data();

    long ts();
}
