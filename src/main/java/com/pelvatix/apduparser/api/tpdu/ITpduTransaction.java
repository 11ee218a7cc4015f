package com.pelvatix.apduparser.api.tpdu;

import java.io.Serializable;

/**
 * Set of TPDU objects may contain more than one TPDU, e.g. Character TPDU which has command and response.
 * TPDU Object may be of one of predefined types.
 */
public interface ITpduTransaction extends Serializable {

    /**
     * Tells callers which sub-interface to cast to: character or block transaction.
     */
    enum Type {
        CHARACTER,
        BLOCK
    }

    Type type();
}
