package clock;

import android.os.SystemClock;

/**
 * A moment on the monotonic clock (SystemClock.elapsedRealtime), for measuring how long something
 * lasted; wall-clock changes do not affect it.
 */
public final class TimePoint {

    private final long elapsedRealtime;

    private TimePoint(long elapsedRealtime) {
        this.elapsedRealtime = elapsedRealtime;
    }

    public static TimePoint now() {
        return new TimePoint(SystemClock.elapsedRealtime());
    }

    /**
     * Milliseconds from this moment until now.
     */
    public long elapsedMillis() {
        return SystemClock.elapsedRealtime() - elapsedRealtime;
    }
}
