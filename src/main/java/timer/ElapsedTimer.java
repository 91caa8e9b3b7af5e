package timer;

import android.os.SystemClock;

/**
 * A start moment on the monotonic clock, for measuring how long a page stayed visible.
 */
public final class ElapsedTimer {

    private final long startRealtime;

    private ElapsedTimer(long startRealtime) {
        this.startRealtime = startRealtime;
    }

    public static ElapsedTimer start() {
        return new ElapsedTimer(SystemClock.elapsedRealtime());
    }

    /**
     * Milliseconds from start until now.
     */
    public long elapsedMillis() {
        return SystemClock.elapsedRealtime() - startRealtime;
    }
}
