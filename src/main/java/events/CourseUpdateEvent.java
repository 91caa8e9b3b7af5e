package events;

/**
 * EventBus signal that the user's courses were updated.
 */
public class CourseUpdateEvent {
}
