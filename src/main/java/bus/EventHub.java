/*
 * Lazily creates one shared wrapper around the default EventBus; post and dispatch both hand the
 * event to it.
 */
package bus;

import org.greenrobot.eventbus.EventBus;

/**
 * App-wide event bus: events go to the subscribers registered on the default EventBus.
 */
public class EventHub {

    private static volatile EventHub defaultInstance;

    private final EventBus eventBus;

    private EventHub(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public static EventHub getDefault() {
        if (defaultInstance == null) {
            synchronized (EventHub.class) {
                // The second check under the lock stops two threads that both saw null from
                // creating two instances, and volatile makes the stored instance visible to other
                // threads.
                if (defaultInstance == null) {
                    defaultInstance = new EventHub(EventBus.getDefault());
                }
            }
        }
        return defaultInstance;
    }

    public void post(Object event) {
        eventBus.post(event);
    }

    public void dispatch(Object event) {
        post(event);
    }
}
