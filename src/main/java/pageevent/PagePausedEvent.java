package pageevent;

/**
 * Posted on the EventBus each time a page is paused.
 */
public class PagePausedEvent {
}
