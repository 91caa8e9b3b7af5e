package event;

/**
 * EventBus signal that the student's classes changed (joined or left), so class-dependent screens
 * reload.
 */
public class ClazzChangedEvent {
}
