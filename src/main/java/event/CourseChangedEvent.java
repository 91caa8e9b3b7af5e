package event;

/**
 * EventBus signal that the student's courses changed, so course lists reload.
 */
public class CourseChangedEvent {
}
