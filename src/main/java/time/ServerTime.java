package time;

import org.joda.time.DateTime;

/**
 * The current time by the server's clock, for comparing with server timestamps (exam, activity
 * and lesson times) independently of the phone's clock.
 */
public abstract class ServerTime {

    public static DateTime now() {
        return ServerClock.now();
    }
}
