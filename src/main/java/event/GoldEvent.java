package event;

/**
 * Sticky EventBus signal that the user's gold balance changed; receivers read the new balance
 * from the session.
 */
public class GoldEvent {
}
