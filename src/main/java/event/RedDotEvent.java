package event;

/**
 * Sticky EventBus signal that unread counts may have changed; receivers reload their red dots.
 */
public class RedDotEvent {
}
