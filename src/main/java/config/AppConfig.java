package config;

import android.text.TextUtils;

import com.alvivel.android.student.App;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Date and time conventions shared by the app: server times are ISO-8601 strings such as
 * "2019-05-01T10:00:00.000+08:00" or "2019-05-01", dates sent to the server (e.g. a birth date)
 * are "yyyy-MM-dd", and parsed values are Joda DateTimes in the device time zone.
 */
public class AppConfig {

    /** Pattern of date-only values exchanged with the server. */
    private static final String SERVER_DATE_PATTERN = "yyyy-MM-dd";

    /** Age, in years, the birth date picker opens at when no birth date is set. */
    private static final int DEFAULT_AGE_YEARS = 8;

    /** Accepts a date alone or a date with time and offset; the result is in the default zone. */
    private static final DateTimeFormatter ISO_PARSER = ISODateTimeFormat.dateTimeParser();

    private static final AppConfig INSTANCE = new AppConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Latest selectable date for date pickers, in epoch milliseconds: now, so no future date can
     * be picked.
     */
    public long getMaxDate() {
        return DateTime.now().getMillis();
    }

    public static DateTime getCurrentTime() {
        return DateTime.now();
    }

    /**
     * Parses an ISO-8601 date or date-time. Throws IllegalArgumentException for text that is not
     * ISO-8601 and NullPointerException for null, so callers check for empty values first.
     */
    public static DateTime parse(String text) {
        return ISO_PARSER.parseDateTime(text);
    }

    /** Same reading as parse. */
    public static DateTime parseDate(String text) {
        return parse(text);
    }

    /** Same reading as parse. */
    public static DateTime parseDateTime(String text) {
        return parse(text);
    }

    /** Same reading as parse. */
    public static DateTime parseTime(String text) {
        return parse(text);
    }

    /**
     * Formats as the server's date-only form, e.g. "2012-03-04". Null gives "".
     */
    public static String formatDate(DateTime dateTime) {
        return formatDate(dateTime, SERVER_DATE_PATTERN);
    }

    /**
     * Formats with a Joda pattern. Null gives "".
     */
    public static String formatDate(DateTime dateTime, String pattern) {
        return dateTime == null ? "" : dateTime.toString(pattern);
    }

    /**
     * Formats with a Joda pattern. Null gives "".
     */
    public static String formatDateTime(DateTime dateTime, String pattern) {
        return dateTime == null ? "" : dateTime.toString(pattern);
    }

    /**
     * Turns a server date ("yyyy-MM-dd") into the display pattern from resources. Empty input
     * gives "".
     */
    public static String formatForDisplay(String serverDate) {
        if (TextUtils.isEmpty(serverDate)) {
            return "";
        }
        String displayPattern = App.getAppContext()
                .getString(com.alvivel.android.commonlib.R.string.yyyy_MM_dd_format);
        return DateTimeFormat.forPattern(SERVER_DATE_PATTERN)
                .parseLocalDate(serverDate)
                .toString(displayPattern);
    }

    /**
     * Birth date the picker starts from when none is set: today, DEFAULT_AGE_YEARS years ago, in
     * the server's date form.
     */
    public static String getDefaultBirthDate() {
        return formatDate(DateTime.now().minusYears(DEFAULT_AGE_YEARS));
    }
}
