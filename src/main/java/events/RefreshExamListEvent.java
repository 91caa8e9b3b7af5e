package events;

/**
 * EventBus signal that the exam list is out of date.
 */
public class RefreshExamListEvent {
}
