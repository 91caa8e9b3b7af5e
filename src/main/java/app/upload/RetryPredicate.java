/*
 * A takeWhile predicate for the retry error stream that counts errors in the shared attempts
 * counter.
 */
package app.upload;

import java.util.concurrent.atomic.AtomicLong;

import io.reactivex.functions.Predicate;

class RetryPredicate implements Predicate {

    final RetryFlowMapper flowMapper;
    final AtomicLong attempts;

    RetryPredicate(RetryFlowMapper flowMapper, AtomicLong attempts) {
        this.flowMapper = flowMapper;
        this.attempts = attempts;
    }

    // Keeps retrying while fewer than maxRetries attempts have been made
    @Override
    public boolean test(Object o) {
        final Throwable throwable = (Throwable) o;
        // The counter starts at initialDelay. With initialDelay 2 and maxRetries 3, the values 2,
        // 3 and 4 pass and 5 stops the stream. After each pass the mapper waits 3, 4 and then 5
        // seconds.
        final long attempts = this.attempts.getAndIncrement();
        return (attempts - flowMapper.transformer.initialDelay) < flowMapper.transformer.maxRetries;
    }

}
