package log;

import android.util.Log;

/**
 * Writes diagnostic messages to the system log.
 */
public abstract class Logger {

    public static void log(String tag, String message) {
        Log.i(tag, message == null ? "null" : message);
    }
}
