/*
 * Adds retryWhen to a Completable so that failures are retried by a fresh RetryFlowMapper with
 * growing delays, up to maxRetries times.
 */
package app.upload;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;

class RetryTransformer implements CompletableTransformer {

    final long maxRetries;
    final long initialDelay;

    RetryTransformer(long initialDelay, long retries) {
        this.initialDelay = initialDelay;
        this.maxRetries = retries;
    }

    @Override
    public CompletableSource apply(Completable upstream) {
        return upstream.retryWhen(new RetryFlowMapper(this));
    }
}
