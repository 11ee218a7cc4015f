/*
 * Shows a timer value and, when at least three bytes are present, turns its hour, minute and
 * second BCD bytes into text such as 1h 30s.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.BcdDecoder;

/**
 * Value of a timer, expressed using the format hour, minute, second.
 * Three values are present in this order.
 */
public class TimerValue extends BaseCTlv {

    public TimerValue() {
        // do nothing
    }

    @Override
    public void parse(final byte[] bytes, final int begin, final int end, final DataValueDescriptable node) {
        node.setDescription("Timer value", "Value of a timer, expressed using the format hour, minute, second");

        int length = end - begin;
        if (length > 0) {
            node.setValue(bytes, begin, end);
            // getValueDescription reads indexes 0 to 2, so shorter values keep only their raw
            // bytes.
            if(length > 2) {
                node.addValueDescription(getValueDescription(node.value()));
            }
        }
    }

    String getValueDescription(final byte[] bytes) {
        StringBuilder builder = new StringBuilder();

        // Zero parts are skipped and a space goes only between written parts, so hour 1, minute 0,
        // second 30 gives 1h 30s and all zeros give an empty string.
        int hour = BcdDecoder.decodeToInt(bytes[0]);
        if(hour > 0) {
            builder.append(hour).append("h");
        }
        int minute = BcdDecoder.decodeToInt(bytes[1]);
        if(minute > 0) {
            if(builder.length() > 0) {
                builder.append(" ");
            }
            builder.append(minute).append("min");
        }
        int second = BcdDecoder.decodeToInt(bytes[2]);
        if(second > 0) {
            if(builder.length() > 0) {
                builder.append(" ");
            }
            builder.append(second).append("s");
        }

        return builder.toString();
    }
}
