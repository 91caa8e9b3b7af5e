package util;

import java.text.DecimalFormat;

/**
 * Number texts for counters and indexes.
 */
public abstract class NumberFormatUtil {

    private static final String GROUPED_PATTERN = "#,##0";

    /**
     * Digits grouped by thousands: 1234567 gives "1,234,567", 101 gives "101".
     */
    public static String format(long number) {
        return format(number, GROUPED_PATTERN);
    }

    /**
     * Formats with a DecimalFormat pattern, e.g. 3 with "00" gives "03". A new DecimalFormat is
     * made per call because it is not thread-safe.
     */
    public static String format(long number, String pattern) {
        return new DecimalFormat(pattern).format(number);
    }

    /**
     * Same grouping as format(long), for statistics such as minutes or answer counts.
     */
    public static String formatNumber(long number) {
        return format(number);
    }

    /**
     * Short form for play, read and badge counts. Below 1000 the count is shown as it is;
     * otherwise it is divided by 1000, kept to one decimal and followed by "K", so 12345 becomes
     * "12.3K".
     */
    public static String formatCount(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        return String.format("%.1f", count / 1000.0) + "K";
    }
}
