package utils;

import org.joda.time.DateTime;

/**
 * Parses the server's ISO 8601 time strings and formats them in the device's time zone. Patterns
 * are Joda-Time patterns.
 */
public abstract class DateUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Parses an ISO 8601 date or date-time, e.g. "2024-03-15T10:00:00+08:00", into the device's
     * time zone. Null, empty or unparsable text gives null.
     */
    public static DateTime parse(String time) {
        if (time == null || time.trim().isEmpty()) {
            return null;
        }
        try {
            return new DateTime(time.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The date as "yyyy-MM-dd"; null gives "".
     */
    public static String format(DateTime dateTime) {
        return dateTime == null ? "" : dateTime.toString(DATE_PATTERN);
    }

    /**
     * Parses the time and formats it with the pattern, e.g. "yyyy.MM.dd" gives "2024.03.15". A
     * time that cannot be parsed gives "".
     */
    public static String format(String time, String pattern) {
        DateTime dateTime = parse(time);
        return dateTime == null ? "" : dateTime.toString(pattern);
    }

    /**
     * True when the time lies after the current moment; null is not.
     */
    public static boolean isAfterNow(DateTime dateTime) {
        return dateTime != null && dateTime.isAfterNow();
    }
}
