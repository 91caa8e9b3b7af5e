package time;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats instants with a given pattern.
 */
public abstract class TimeFormatUtil {

    /**
     * The time in milliseconds since the epoch, in the format's pattern and time zone.
     */
    public static String format(long timeMillis, SimpleDateFormat format) {
        synchronized (format) {
            return format.format(new Date(timeMillis));
        }
    }
}
