package app.upload;

import ne.d_2;

public abstract class RetryWithDelay {
    /**
     * initialDelay seeds the attempt counter, which also sets the wait in seconds.
     */
    public static d_2 retry(long initialDelay, long maxRetries) {
        return new RetryTransformer(initialDelay, maxRetries);
    }
}
