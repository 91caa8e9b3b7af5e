package common;

import org.joda.time.DateTime;

import time.ServerClock;

/**
 * The app's current time, corrected by the server clock.
 */
public abstract class TimeUtil {

    public static DateTime now() {
        return ServerClock.now();
    }
}
