package playback;

/**
 * A playback event of the listen service that carries a position in milliseconds: type 4 is where
 * a seek landed, type 5 the periodic playing position.
 */
public class PositionEvent extends PlaybackEvent {

    public PositionEvent(int type, long position) {
        super(type, position);
    }

    public long getPosition() {
        return getValue();
    }
}
