package event;

/**
 * EventBus signal that a lesson preview was finished, so task lists refresh its state.
 */
public class PreviewFinishedEvent {
}
