package events;

/**
 * EventBus signal that a user's classes changed.
 */
public class ClazzChangeEvent {
}
