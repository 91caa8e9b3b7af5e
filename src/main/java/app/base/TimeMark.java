package app.base;

import android.os.SystemClock;

/**
 * A start moment on the monotonic clock, for timing a request.
 */
public final class TimeMark {

    private final long startRealtime;

    private TimeMark(long startRealtime) {
        this.startRealtime = startRealtime;
    }

    public static TimeMark start() {
        return new TimeMark(SystemClock.elapsedRealtime());
    }

    /**
     * Milliseconds from start until now.
     */
    public long elapsedMillis() {
        return SystemClock.elapsedRealtime() - startRealtime;
    }
}
