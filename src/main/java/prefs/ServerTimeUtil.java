package prefs;

import org.joda.time.DateTime;

import time.ServerClock;

/**
 * Takes the server time fetched from the backend and corrects the shared server clock with it.
 */
public abstract class ServerTimeUtil {

    /**
     * Null is ignored, so a failed fetch leaves the last correction in place.
     */
    public static void setServerTime(DateTime serverTime) {
        if (serverTime == null) {
            return;
        }
        ServerClock.getInstance().setServerTime(serverTime);
    }
}
