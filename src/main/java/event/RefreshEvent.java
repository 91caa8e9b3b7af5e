package event;

/**
 * EventBus signal that the shown data is out of date and the receiving list should refresh.
 */
public class RefreshEvent {
}
