package com.pelvatix.apduparser.asn1;

import com.pelvatix.apduparser.utils.Time;
import com.pelvatix.apduparser.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 ASN.1 GeneralizedTime type

 Value
 1)
 Value stored as ASCII string in required format

 Format
 YYYYMMDDHHMMSS.mmm<BASE>,
 where:
 Y – is year (e.g. 2015)
 M - is month (01 – 12)
 D - is day (01 – 31)
 H - is hours (00 – 23)
 M - is minutes (00 – 59)
 S - is seconds (00 – 59)
 m - is milliseconds (000 - 999) - optional value
 <BASE> may be:
 Z - for UTC time
 [+|-]HHMM – for local time with UTC difference
 Empty – for local time

 At least first 10 symbols must be set (incl. year, months, day, hour), the rest one might be omitted.

 Examples:
 20140314121042.756+0400 means:
 Year: 2014
 Month: March
 Day: 14
 Hour: 12
 Minute: 10
 Second: 42
 Milliseconds: 756
 UTC difference: +4 h.
 */

public class GeneralizedTime {

    private String mValue;                  // value
    private Type mType;                     // time base type
    private String mDescription;            // value description

    /**
     * An empty value leaves type and description null, so getDescription() returns null.
     */
    public GeneralizedTime(byte[] value) {
        if (value.length > 0) {
            mValue = Utils.bytesToUtf8String(value);
            mType = Type.parse(mValue);
            mDescription = parseValue();
        }
    }

    public String getDescription() {
        return mDescription;
    }

    private enum Type {

        LOCAL(""),
        UTC("Z"),
        LOCAL_UTF_DIFFERENCE("[-+]....");

        private String mTail;   // regex

        Type(String regex) {
            mTail = regex;
        }

        /**
         * UTC is tested first, so a value ending in Z is never treated as an offset. The offset
         * pattern needs a sign followed by exactly four characters at the end.
         */
        static Type parse(String value) {
            if (value.matches(".*" + UTC.mTail)) {
                return UTC;
            } else if (value.matches(".*" + LOCAL_UTF_DIFFERENCE.mTail)) {
                return LOCAL_UTF_DIFFERENCE;
            } else {
                return LOCAL;
            }
        }

        /**
         * Index where the time part ends. LOCAL uses the whole length; other types use the first
         * tail match, such as 14 for "20140314121042Z".
         */
        public int getTailStart(String value) {

            int tailStart = -1;

            if (this == LOCAL) {
                tailStart = value.length();
            } else {
                Pattern tail = Pattern.compile(mTail);
                Matcher match = tail.matcher(value);
                if (match.find()) {
                    tailStart = match.start();
                }
            }
            return tailStart;
        }
    }

    /**
     * Non-digit characters in the parsed positions make parseInt throw NumberFormatException out
     * of the constructor.
     */
    private String parseValue() {

        String description ;

        int endTimeValue = mType.getTailStart(mValue);

        String timeValue = mValue.substring(0, endTimeValue);
        String tailValue = mValue.substring(endTimeValue, mValue.length());
        int timeLen = timeValue.length();

        // parse time value
        if (timeLen >= 10) {

            StringBuilder stringBuilder = new StringBuilder();

            // parse value
            int year = java.lang.Integer.parseInt(timeValue.substring(0, 4));
            int month = java.lang.Integer.parseInt(timeValue.substring(4, 6));
            int day = java.lang.Integer.parseInt(timeValue.substring(6, 8));
            int hour = java.lang.Integer.parseInt(timeValue.substring(8, 10));
            // Fields after the hour are optional and become Time.INDEFINITE when absent.
            // Milliseconds need all 18 characters and skip index 14, the '.' separator, so
            // "20140314121042.756" gives 756.
            int minute = timeLen >= 12 ? java.lang.Integer.parseInt(timeValue.substring(10, 12)) : Time.INDEFINITE;
            int second = timeLen >= 14 ? java.lang.Integer.parseInt(timeValue.substring(12, 14)) : Time.INDEFINITE;
            int millisecond = timeLen >= 18 ? java.lang.Integer.parseInt(timeValue.substring(15, 18)) : Time.INDEFINITE;

            // format mDescription
            stringBuilder.append(Time.getDescription(year, month, day, hour, minute, second, millisecond));

            // An offset tail of "+0400" gives tzHour 4 and tzMinute 0, and the hour is appended
            // unpadded. Any other case, including LOCAL, is labelled local time.
            if ((mType == Type.UTC) && ((tailValue.length() == 1))) {
                stringBuilder.append(" (UTC time)");
            } else if ((mType == Type.LOCAL_UTF_DIFFERENCE) && ((tailValue.length() == 5))) {

                int tzHour = java.lang.Integer.parseInt(tailValue.substring(1, 3));
                int tzMinute = java.lang.Integer.parseInt(tailValue.substring(3, 5));

                stringBuilder.append(", UTC ").
                    append(tailValue.charAt(0)).
                    append(tzHour).
                    append(":").
                    append(Time.formatInt(tzMinute));
            } else {
                stringBuilder.append(" (Local time)");
            }

            description = stringBuilder.toString();
        } else {
            // With fewer than ten time characters, the raw string is kept as the description.
            description = mValue;
        }

        return description;
    }
}
