package eventlog;

import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;

/**
 * Builds one log event and hands it to LogCollector. Each getInstance() or create() call starts a
 * new, independent event:
 * {@code EventLogger.getInstance().action("leave").duration(ms).page(pageName).send()}.
 */
public class EventLogger {

    private String event;
    private String page;
    private Long duration;
    private String params;
    private String content;

    public static EventLogger getInstance() {
        return new EventLogger();
    }

    public static EventLogger create() {
        return new EventLogger();
    }

    /**
     * The event name, for example "enter" or "leave".
     */
    public EventLogger action(String action) {
        this.event = action;
        return this;
    }

    public EventLogger setEvent(String event) {
        this.event = event;
        return this;
    }

    public EventLogger page(String page) {
        this.page = page;
        return this;
    }

    /**
     * Milliseconds, or null when the event has no duration.
     */
    public EventLogger duration(Long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Event parameters as a JSON text.
     */
    public EventLogger setParams(String params) {
        this.params = params;
        return this;
    }

    /**
     * The logged object as a JSON text.
     */
    public EventLogger setContent(String content) {
        this.content = content;
        return this;
    }

    public void send() {
        send(false);
    }

    /**
     * Records the event; with immediately set, the collected logs are uploaded now instead of at
     * the next send interval.
     */
    public void send(boolean immediately) {
        LogDataMap data = new LogDataMap();
        if (page != null) {
            data.put("page", page);
        }
        if (duration != null) {
            data.put("duration", duration);
        }
        if (params != null) {
            data.put("params", params);
        }
        if (content != null) {
            data.put("content", content);
        }
        LogCollector.event2(event, data);
        if (immediately) {
            LogCollector.sendImmediate();
        }
    }

    /**
     * Same as send(immediately).
     */
    public void commit(boolean immediately) {
        send(immediately);
    }
}
