package events;

/**
 * EventBus signal that the user's organization changed.
 */
public class OrgChangeEvent {
}
