package time;

import org.joda.time.DateTime;

/**
 * The device clock corrected by the last known server time, so that checks against server
 * timestamps do not depend on a wrong phone clock. Until a server time is set it reads the device
 * clock.
 */
public final class ServerClock {

    private static final ServerClock INSTANCE = new ServerClock();

    /**
     * Server time minus device time, in milliseconds.
     */
    private volatile long offsetMillis;

    private ServerClock() {
    }

    public static ServerClock getInstance() {
        return INSTANCE;
    }

    /**
     * The current server time.
     */
    public static DateTime now() {
        return new DateTime(getInstance().getCurrentTimeMillis());
    }

    /**
     * Records the server's current time, as fetched from the backend, and keeps its difference
     * from the device clock for later readings. Null is ignored.
     */
    public void setServerTime(DateTime serverTime) {
        if (serverTime != null) {
            offsetMillis = serverTime.getMillis() - System.currentTimeMillis();
        }
    }

    /**
     * The current server time in milliseconds since the epoch.
     */
    public long getCurrentTimeMillis() {
        return System.currentTimeMillis() + offsetMillis;
    }
}
