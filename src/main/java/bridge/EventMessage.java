package bridge;

/**
 * The reply channel of one JS bridge call: a native handler answers the page through it, and the
 * page's answer to a native call arrives on it.
 */
@FunctionalInterface
public interface EventMessage {

    void reply(String data);

    /**
     * Same as reply(data).
     */
    default void onCallback(String data) {
        reply(data);
    }

    /**
     * Same as reply(data).
     */
    default void onCallBack(String data) {
        reply(data);
    }
}
