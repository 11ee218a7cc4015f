/*
 * Describes, for one coding standard, the octets of a GSM cause after the first one, as GsmCause
 * uses it.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.cause;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;

/**
 * This is helping interface to English description of causes.
 */
interface ICauseValue {
    String getCauseValueDescription(final int value);

    void parseRecommendation(final byte value, DataValueDescriptable recommendation);

    /**
     * cause is the combined class and number, or -1 if no cause number was decoded.
     */
    void parseDiagnostic(final int cause, final byte[] data, final int start, final int end,
            DataValueDescriptable diagnostics);
}
