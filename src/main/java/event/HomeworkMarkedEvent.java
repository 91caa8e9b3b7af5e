package event;

/**
 * EventBus signal that a homework was marked, commented on or reminded about, so homework lists should refresh.
 */
public class HomeworkMarkedEvent {
}
