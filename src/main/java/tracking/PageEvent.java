/*
 * Builds a page event through a new PageEventTracker, forwarding the action and the page. On send
 * it can add the time since this object was created as the duration.
 */
package tracking;

/** A page event built step by step, e.g. {@code new PageEvent().action("enter").page("Room").send(true)}. */
public class PageEvent {

    private final PageEventTracker tracker = PageEventTracker.getInstance();
    /**
     * The duration is measured from construction to send. For example, an object created at 1000
     * ms and sent at 4500 ms logs 3500.
     */
    private final long createdAt = System.currentTimeMillis();

    public PageEvent action(String action) {
        tracker.event(action);
        return this;
    }

    public PageEvent page(String page) {
        tracker.page(page);
        return this;
    }

    public void send(boolean withDuration) {
        if (withDuration) {
            tracker.duration(System.currentTimeMillis() - createdAt);
        }
        tracker.send();
    }
}
