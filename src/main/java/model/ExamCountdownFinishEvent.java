package model;

/**
 * Sticky EventBus signal that an exam's countdown reached zero, so exam lists should refresh.
 */
public class ExamCountdownFinishEvent {
}
