package event;

/**
 * EventBus signal that a video lesson changed, so lesson lists should refresh.
 */
public class AwjLessonUpdateEvent {
}
