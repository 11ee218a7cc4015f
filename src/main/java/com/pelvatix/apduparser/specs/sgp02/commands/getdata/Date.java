package com.pelvatix.apduparser.specs.sgp02.commands.getdata;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Time;
import com.pelvatix.apduparser.utils.Utils;

/**
 * A certificate date: four BCD bytes YYYYMMDD, so 19 97 08 30 reads as August 30th 1997. Any other
 * length, or a nibble that is not a digit, keeps the raw bytes with no text.
 */
public class Date implements IDataParsable {
    private static final int DATE_LENGTH = 4;

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setValue(data, start, end);
        if (end - start == DATE_LENGTH) {
            // BCD digits read high nibble first, which is the hex text of the bytes.
            final String digits = Utils.bytesToHex(root.value());
            if (digits.matches("[0-9]{8}")) {
                final int year = Integer.parseInt(digits.substring(0, 4));
                final int month = Integer.parseInt(digits.substring(4, 6));
                final int day = Integer.parseInt(digits.substring(6, 8));
                root.addValueDescription(Time.getMonth(month) + " " + day + Time.ordinal(day) + " " + year);
            }
        }
    }
}
