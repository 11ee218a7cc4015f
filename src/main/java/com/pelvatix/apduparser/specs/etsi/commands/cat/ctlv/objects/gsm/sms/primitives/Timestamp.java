/*
 * Parses a seven-byte SMS timestamp: six BCD bytes of date and time, followed by a time-zone byte.
 * When all seven bytes are present, a readable description is attached to root. Shorter input is
 * stored as the raw value only, and an empty range leaves root untouched.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.primitives;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.BcdDecoder;
import com.pelvatix.apduparser.utils.Time;
import com.pelvatix.apduparser.utils.Utils;

public class Timestamp implements IDataParsable {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {

        int valueLen = end - start;
        if (valueLen > 0) {
            // At least seven bytes are needed, because getValueDescription reads indexes 0 through
            // 6. Any bytes after the seventh are ignored.
            if (valueLen > 6) {
                root.setValue(data, start, start + 7);
                root.addValueDescription(getValueDescription(root.value()));
            }
            else {
                root.setValue(data, start, end);
            }
        }
    }

    private String getValueDescription(byte value[]) {

        StringBuilder builder = new StringBuilder();

        // Only two year digits are stored, so the century is fixed by adding 2000.
        int year = 2000 + BcdDecoder.decodeToInt(value[0]);
        int month = BcdDecoder.decodeToInt(value[1]);
        int day = BcdDecoder.decodeToInt(value[2]);
        int hour = BcdDecoder.decodeToInt(value[3]);
        int minute = BcdDecoder.decodeToInt(value[4]);
        int second = BcdDecoder.decodeToInt(value[5]);

        builder.append(Time.getDescription(year, month, day, hour, minute, second));

        // A byte of -1 (0xFF) means no time zone is given, so no zone text is appended.
        if (value[6] != -1) {
            int sign = Utils.bitIsSet(value[6], 3) ? -1 : 1;
            // The mask clears the 0x08 bit, which was read as the sign just above, so that only
            // the quarter-hour count is decoded.
            byte b = (byte) (0xF7 & value[6]);
            int shift_minutes = 15 * BcdDecoder.decodeToInt(b);
            // The zone byte counts quarter hours: 22 quarters give 330 minutes, that is hour 5 and
            // minute 30. The sign is applied only to the hour, giving "-5:30" for a negative zone.
            int tzHour = shift_minutes * sign / 60;
            int tzMinute = shift_minutes % 60;

            builder.append(", GMT ").append(tzHour).append(":")
                .append(Time.formatInt(tzMinute));
        }

        return builder.toString();
    }
}
