package com.pelvatix.apduparser.api.tpdu;

/**
 * Interface represents Block TPDU transaction - command and response
 */
public interface ITpduBlockTransaction extends ITpduTransaction {

    /**
     * Block sent to the card; response() holds the block returned.
     */
    ITpduBlock command();

    ITpduBlock response();
}
