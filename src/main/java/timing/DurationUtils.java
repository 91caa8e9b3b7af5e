package timing;

import clock.TimePoint;

/**
 * Durations for the page and event logs.
 */
public final class DurationUtils {

    private DurationUtils() {
    }

    /**
     * Milliseconds since start; 0 when there is no start (e.g. a page stopped before it was ever
     * resumed).
     */
    public static long elapsedSince(TimePoint start) {
        if (start == null) {
            return 0L;
        }
        return Math.max(0L, start.elapsedMillis());
    }
}
