package util;

import android.content.Context;
import android.text.format.DateUtils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Years;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns the server's ISO 8601 time strings (e.g. "2024-03-15T10:00:00+08:00") into display text
 * in the device's time zone. A null, empty or unparsable time gives "" (reformat keeps it as it
 * is). Patterns are SimpleDateFormat patterns.
 *
 * The Context methods use the platform's localized date formats. Their boolean, where it is not
 * described otherwise, omits the year when true; when false the year is shown only for a date
 * outside the current year.
 */
public abstract class DateUtils2 {

    /**
     * Time of day for a time today, otherwise date and time.
     */
    public static String formatTime(Context context, String time, boolean omitYear) {
        DateTime dateTime = parse(time);
        if (dateTime == null) {
            return "";
        }
        int flags = DateUtils.FORMAT_SHOW_TIME;
        if (!DateUtils.isToday(dateTime.getMillis())) {
            flags |= DateUtils.FORMAT_SHOW_DATE | yearFlag(omitYear);
        }
        return DateUtils.formatDateTime(context, dateTime.getMillis(), flags);
    }

    /**
     * Date and time as "yyyy-MM-dd HH:mm", e.g. "2024-03-15 10:00".
     */
    public static String formatTime(String time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * The date only; with omitYear true just month and day.
     */
    public static String formatDate(Context context, String time, boolean omitYear) {
        DateTime dateTime = parse(time);
        if (dateTime == null) {
            return "";
        }
        return DateUtils.formatDateTime(context, dateTime.getMillis(),
                DateUtils.FORMAT_SHOW_DATE | yearFlag(omitYear));
    }

    /**
     * Same as format(time, pattern).
     */
    public static String formatDate(String time, String pattern) {
        return format(time, pattern);
    }

    /**
     * Date and time, whatever the day.
     */
    public static String formatDateTime(Context context, String time, boolean omitYear) {
        DateTime dateTime = parse(time);
        if (dateTime == null) {
            return "";
        }
        return DateUtils.formatDateTime(context, dateTime.getMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | yearFlag(omitYear));
    }

    /**
     * Formats a local date and time given as numbers; monthOfYear runs from 1 to 12. For example
     * (2024, 3, 5, 0, 0, "yyyy-MM-dd") gives "2024-03-05".
     */
    public static String formatDateTime(int year, int monthOfYear, int dayOfMonth, int hourOfDay,
            int minuteOfHour, String pattern) {
        DateTime dateTime = new DateTime(year, monthOfYear, dayOfMonth, hourOfDay, minuteOfHour);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(dateTime.toDate());
    }

    /**
     * Relative to today: the time of day for a time today, month and day within this year,
     * otherwise the numeric date. With withPreposition the text carries its preposition ("at
     * 9:20", "on May 29").
     */
    public static String formatRelative(Context context, String time, boolean withPreposition) {
        DateTime dateTime = parse(time);
        if (dateTime == null) {
            return "";
        }
        return DateUtils.getRelativeTimeSpanString(context, dateTime.getMillis(), withPreposition)
                .toString();
    }

    /**
     * Formats the time with the pattern, e.g. "2024-03-15T10:00:00+08:00" with "yyyy/MM/dd" gives
     * "2024/03/15" (in a UTC+8 time zone).
     */
    public static String format(String time, String pattern) {
        DateTime dateTime = parse(time);
        if (dateTime == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(dateTime.toDate());
    }

    /**
     * Like format, but a time that cannot be parsed is returned unchanged.
     */
    public static String reformat(String time, String pattern) {
        DateTime dateTime = parse(time);
        if (dateTime == null) {
            return time;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(dateTime.toDate());
    }

    /**
     * The device's current time with the pattern, e.g. "yyyy-MM-dd" gives "2024-03-15".
     */
    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * The device time zone's current offset from UTC as "+08:00" or "-05:30".
     */
    public static String getTimeZoneOffset() {
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = offsetMinutes < 0 ? '-' : '+';
        offsetMinutes = Math.abs(offsetMinutes);
        return String.format(Locale.US, "%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }

    /**
     * Elapsed seconds as "MM:SS", or "H:MM:SS" from one hour on: 65 gives "01:05".
     */
    public static String formatDuration(long seconds) {
        return DateUtils.formatElapsedTime(seconds);
    }

    /**
     * Whole years from the birthday to today, e.g. 7 for a seventh birthday today. -1 when the
     * birthday is missing or cannot be parsed; a future birthday gives a negative age.
     */
    public static int getAge(String birthday) {
        DateTime birthDateTime = parse(birthday);
        if (birthDateTime == null) {
            return -1;
        }
        return Years.yearsBetween(birthDateTime.toLocalDate(), LocalDate.now()).getYears();
    }

    private static int yearFlag(boolean omitYear) {
        return omitYear ? DateUtils.FORMAT_NO_YEAR : 0;
    }

    /**
     * Parses an ISO 8601 date or date-time into the device's time zone; null when it cannot.
     */
    private static DateTime parse(String time) {
        if (time == null || time.trim().isEmpty()) {
            return null;
        }
        try {
            return new DateTime(time.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
