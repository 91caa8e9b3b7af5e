package event;

/**
 * EventBus signal that the student exchanged goods for gold, so gold balances and goods lists shown elsewhere are out of date.
 */
public class GoodsExchangedEvent {
}
