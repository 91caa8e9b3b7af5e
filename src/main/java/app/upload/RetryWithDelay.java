/*
 * A static factory that hides the package-private RetryTransformer behind the
 * CompletableTransformer interface.
 */
package app.upload;

import io.reactivex.CompletableTransformer;

public abstract class RetryWithDelay {
    public static CompletableTransformer retry(long initialDelay, long maxRetries) {
        return new RetryTransformer(initialDelay, maxRetries);
    }
}
