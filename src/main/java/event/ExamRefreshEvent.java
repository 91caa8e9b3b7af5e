package event;

/**
 * Sticky EventBus signal that the exam list is out of date, e.g. after an exam was opened.
 */
public class ExamRefreshEvent {
}
