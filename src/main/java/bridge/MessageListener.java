package bridge;

/**
 * A native handler registered on the JS bridge under a name. It gets the data the page sent and
 * the channel to reply on.
 */
@FunctionalInterface
public interface MessageListener {

    void onMessage(String data, EventMessage callback);
}
