/*
 * Shows a timer identifier's raw bytes and labels its first byte through getDescription, which
 * turns values 1 to 8 into text such as Timer 3.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.Utils;

/**
 * It is used to hold the timer identifier
 * referenced in various other commands.
 */
public class TimerIdentifier extends BaseCTlv {

    private static final int TIMER_NUMBER_MIN = 0x01;
    private static final int TIMER_NUMBER_MAX = 0x08;

    private static final String DESC_TIMER = "Timer %d";

    public TimerIdentifier() {
        // do nothing
    }

    @Override
    public void parse(final byte[] bytes, final int begin, final int end, final DataValueDescriptable node) {
        node.setDescription("Timer identifier");

        int length = end - begin;
        if (length > 0) {
            node.setValue(bytes, begin, end);
            // Only the first byte is read, as unsigned; e.g. 0x03 gives Timer 3.
            node.addValueDescription(getDescription(Utils.byteToUnsigned(node.value()[0])));
        }
    }

    private String getDescription(final int timerNumber) {

        String timerString = null;
        // Only 1 to 8 get a label; 0 or 9 and above make getDescription return null.
        if(timerNumber >= TIMER_NUMBER_MIN && timerNumber <= TIMER_NUMBER_MAX) {
            timerString = Utils.usFormat(DESC_TIMER, timerNumber);
        }

        return timerString;
    }
}
