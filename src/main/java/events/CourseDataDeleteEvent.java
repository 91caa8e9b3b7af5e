package events;

/**
 * EventBus signal that locally stored course data was deleted.
 */
public class CourseDataDeleteEvent {
}
