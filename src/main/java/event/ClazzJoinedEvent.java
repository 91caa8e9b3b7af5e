package event;

/**
 * EventBus signal that the student joined a class.
 */
public class ClazzJoinedEvent {
}
