package com.pelvatix.apduparser.api.tpdu;

/**
 * Interface corresponds Character TPDU transaction:
 *   command - what is transferred to the card
 *   ack - acknowledgment from card
 *   response - what is transferred from the card
 */
public interface ITpduCharacterTransaction extends ITpduTransaction {

    ITpduCharacterCommand command();

    ITpduCharacterResponse response();

    /**
     * A primitive byte, so there is no null value for a missing ack.
     */
    byte ack();
}
