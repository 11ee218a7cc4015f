package com.pelvatix.apduparser.asn1;

import com.pelvatix.apduparser.utils.Time;
import com.pelvatix.apduparser.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 ASN.1 UTCTime type

 Value
 1)
 Value stored as ASCII string in required format

 Format
 YYMMDDHHMM[SS]<BASE>,
 where:
 Y – is year (00 – 99, counted from 2000)
 M - is month (01 – 12)
 D - is day (01 – 31)
 H - is hours (00 – 23)
 M - is minutes (00 – 59)
 S - is seconds (00 – 59) - optional value
 <BASE> may be:
 Z - for UTC time
 [+|-]HHMM – for UTC difference
 Values with other base are described as is.

 At least first 10 symbols must be set (incl. year, month, day, hour, minute),
 seconds might be omitted.

 Examples:
 "950110230000Z"
 Means:
 Year: 2095
 Month: January
 Day: 10
 Hour: 23
 Minute: 00
 Seconds: 00
 UTC time base

 "950110230000+0400"
 Means:
 Year: 2095
 Month: January
 Day: 10
 Hour: 23
 Minute: 00
 Seconds: 00
 UTC difference + 4 hours
 */

public class UtcTime {

    private String mValue;
    private Type mType;
    private String mDescription;

    /**
     * Empty input leaves the description null. A value ending in neither Z nor a sign plus four
     * characters is described as is.
     */
    public UtcTime(byte[] value) {
        if (value.length > 0) {
            mValue = Utils.bytesToUtf8String(value);
            mType = Type.parse(mValue);
            if (mType != null) {
                mDescription = parseValue();
            } else {
                mDescription = mValue;
            }
        }
    }

    public String getDescription() {
        return mDescription;
    }

    private enum Type {

        UTC("Z"),
        UTC_SHIFT("[-+]....");

        private String mTail;

        Type(String regex) {
            mTail = regex;
        }

        /**
         * Returns null rather than a local type; the constructor relies on this to skip parsing.
         */
        static Type parse(String value) {

            if (value.matches(".*" + UTC.mTail)) {
                return UTC;
            } else if (value.matches(".*" + UTC_SHIFT.mTail)) {
                return UTC_SHIFT;
            } else {
                return null;
            }
        }

        /**
         * Start of the first tail match, such as 12 for "950110230000Z".
         */
        public int getTailStart(String value) {
            Pattern tail = Pattern.compile(mTail);
            Matcher match = tail.matcher(value);
            return match.find() ? match.start() : -1;
        }
    }

    /**
     * Non-digit characters in the parsed positions make parseInt throw NumberFormatException out
     * of the constructor.
     */
    private String parseValue() {

        // extract time only value
        int endTimeValue = mType.getTailStart(mValue);

        String timeValue = mValue.substring(0, endTimeValue);
        String tailValue = mValue.substring(endTimeValue, mValue.length());
        int timeLen = timeValue.length();
        String description;

        if (timeLen >= 10) {

            // Year counts from 2000, so "95" gives 2095; minutes are always required.
            StringBuilder stringBuilder = new StringBuilder();

            // parse value
            int year = 2000 + java.lang.Integer.parseInt(timeValue.substring(0, 2));
            int month = java.lang.Integer.parseInt(timeValue.substring(2, 4));
            int day = java.lang.Integer.parseInt(timeValue.substring(4, 6));
            int hour = java.lang.Integer.parseInt(timeValue.substring(6, 8));
            int minute = java.lang.Integer.parseInt(timeValue.substring(8, 10));
            // Seconds are read only when exactly 12 time characters exist; any other length gives
            // Time.INDEFINITE.
            int second = timeLen == 12 ? java.lang.Integer.parseInt(timeValue.substring(10, 12)) : Time.INDEFINITE;

            // format mDescription
            stringBuilder.append(Time.getDescription(year, month, day, hour, minute, second));

            // UTC adds no label. Only a five-character offset such as "+0400" appends the sign,
            // the unpadded hour 4 and Time.formatInt of the minutes.
            if ((mType == Type.UTC_SHIFT) && ((tailValue.length() == 5))) {
                int tzHour = java.lang.Integer.parseInt(tailValue.substring(1, 3));
                int tzMinute = java.lang.Integer.parseInt(tailValue.substring(3, 5));

                stringBuilder.
                    append(", UTC ").
                    append(tailValue.charAt(0)).
                    append(tzHour).
                    append(":").
                    append(Time.formatInt(tzMinute));
            }

            description = stringBuilder.toString();
        } else {
            // With fewer than ten time characters, the raw string is kept.
            description = mValue;
        }

        return description;
    }
}
