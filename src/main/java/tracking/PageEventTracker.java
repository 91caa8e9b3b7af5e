package tracking;

import eventlog.EventLogger;

/**
 * Builds one page event, e.g.
 * {@code PageEventTracker.getInstance().event("leave").duration(ms).page(pageName).send()}.
 * Each getInstance() call starts a new, independent event; sending goes through EventLogger.
 */
public class PageEventTracker {

    private final EventLogger logger = EventLogger.create();

    public static PageEventTracker getInstance() {
        return new PageEventTracker();
    }

    /**
     * The event name, for example "enter" or "leave".
     */
    public PageEventTracker event(String event) {
        logger.action(event);
        return this;
    }

    /**
     * Milliseconds, or null when the event has no duration.
     */
    public PageEventTracker duration(Long duration) {
        logger.duration(duration);
        return this;
    }

    public PageEventTracker page(String page) {
        logger.page(page);
        return this;
    }

    public void send() {
        logger.send();
    }
}
