package tracking;

import android.util.Log;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import java.util.Map;

/**
 * Classroom event tracker: builds a named event with parameters and a message, and hands it to
 * the log collector when uploaded.
 */
public final class Tracker {

    private static final String TAG = "Tracker";
    private static final Tracker INSTANCE = new Tracker();

    private Tracker() {
    }

    public static Tracker getInstance() {
        return INSTANCE;
    }

    public Event createEvent(String name) {
        return new Event(name);
    }

    /** One event being built. */
    public static final class Event {
        private final String name;
        private final LogDataMap params = LogDataMap.create();
        private String message = "";

        Event(String name) {
            this.name = name;
        }

        public Event setParams(Map<String, String> values) {
            if (values != null) {
                params.putAll(values);
            }
            return this;
        }

        public Event setMessage(String message) {
            this.message = message == null ? "" : message;
            return this;
        }

        /** Sends the event to the collector when upload is true; it is always written to logcat. */
        public void upload(boolean upload) {
            Log.i(TAG, name + " " + message + " " + params);
            if (upload) {
                LogCollector.event(name, message, params);
            }
        }
    }
}
