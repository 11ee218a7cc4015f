/*
 * Builds readable timestamps: the month name, the day with an ordinal suffix, the year, then hour,
 * minute, second and millisecond parts. Month names come from the default locale's
 * DateFormatSymbols, and numbers are padded to two digits with US formatting. The minute, second
 * and millisecond parts are dropped when passed INDEFINITE, while the hour is always printed.
 */
package com.pelvatix.apduparser.utils;

import java.text.DateFormatSymbols;

public class Time {

    /**
     * Sentinel for an absent time part. It is a public non-final field, so reassigning it changes
     * what every getDescription call treats as missing.
     */
    public static int INDEFINITE = -1;

    public static String getDescription(int year, int month, int day, int hour, int minute, int second) {
        return getDescription(year, month, day, hour, minute, second, INDEFINITE);
    }

    public static String getDescription(int year, int month, int day, int hour, int minute, int second, int ms) {
        StringBuilder b = new StringBuilder();
        b.append(getMonth(month)).append(" ")
                .append(day).append(ordinal(day)).append(" ")
                .append(year).append(", ")
                .append(formatInt(hour)).append("h");
        // The optional parts are checked independently, so a missing minute still lets the second
        // print.
        if (minute != INDEFINITE) {
            b.append(" ").append(formatInt(minute)).append("mn");
        }
        if (second != INDEFINITE) {
            b.append(" ").append(formatInt(second)).append("s");
        }
        if (ms != INDEFINITE) {
            // %02d only pads to at least two digits, so 5 ms prints as "05ms" and 250 ms as
            // "250ms".
            b.append(" ").append(formatInt(ms)).append("ms");
        }
        return b.toString();
    }

    public static String ordinal(int i) {
        String res;
        // 11, 12 and 13 take "th" despite their last digit, so 11 gives "th" while 21 gives "st"
        // and 22 gives "nd".
        if (i >= 11 && i <= 13) {
            res = "th";
        } else {
            switch (i % 10) {
                case 1:
                    res = "st";
                    break;
                case 2:
                    res = "nd";
                    break;
                case 3:
                    res = "rd";
                    break;
                default:
                    res = "th";
            }
        }
        return res;
    }

    public static String formatInt(int time) {
        return Utils.usFormat("%02d", time);
    }

    public static String getMonth(int month) {
        try {
            // The month is 1-based. An index outside the array, such as 0, throws here and falls
            // back to the number itself as text.
            return new DateFormatSymbols().getMonths()[month - 1];
        } catch (Exception e) {
            return String.valueOf(month);
        }
    }

}
