package analytics;

import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;

/**
 * Builds one event about a URL and hands it to the log collector. Each send clears the URL and
 * name, so the next chain starts fresh.
 */
public final class Analytics {

    private static final Analytics INSTANCE = new Analytics();

    private String url;
    private String eventName;

    private Analytics() {
    }

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public synchronized Analytics setUrl(String url) {
        this.url = url;
        return this;
    }

    public synchronized Analytics setEventName(String eventName) {
        this.eventName = eventName;
        return this;
    }

    /**
     * Logs the event with the URL under "url". With immediately, pending logs are uploaded now
     * instead of at the next scheduled upload. Without an event name nothing is logged.
     */
    public synchronized void send(boolean immediately) {
        String name = eventName;
        LogDataMap data = LogDataMap.create("url", url);
        url = null;
        eventName = null;
        if (name == null || name.isEmpty()) {
            return;
        }
        LogCollector.event2(name, data);
        if (immediately) {
            LogCollector.sendImmediate();
        }
    }
}
