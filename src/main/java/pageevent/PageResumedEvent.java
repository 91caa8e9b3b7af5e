package pageevent;

/**
 * Posted on the EventBus each time a page is resumed.
 */
public class PageResumedEvent {
}
