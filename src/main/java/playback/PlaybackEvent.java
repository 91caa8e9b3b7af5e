package playback;

/**
 * A change in audio playback, posted on EventBus by the music service and emitted by the listen
 * service.
 *
 * <p>The music service posts its state as the type: -1 preparing, 0 prepared, 1 playing, 2
 * paused, 3 moved to the previous track, 4 moved to the next track, 5 track completed, 6 load
 * error. The listen service also sends a value with type 4 (the duration, once prepared) and type
 * 5 (the current position), both in milliseconds.
 */
public class PlaybackEvent {

    private final int type;
    private final long value;

    public PlaybackEvent(int type) {
        this(type, 0);
    }

    public PlaybackEvent(int type, long value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    /**
     * The playback state; the same code as getType().
     */
    public int getState() {
        return type;
    }

    public long getValue() {
        return value;
    }
}
