package event;

/**
 * Sticky EventBus signal that the local study data was repaired; screens reload what they show.
 */
public class DataRepairedEvent {
}
