package app.upload;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import io.reactivex.Flowable;

import org.reactivestreams.Publisher;

import io.reactivex.functions.Function;

class RetryFlowMapper implements Function {

    final RetryTransformer transformer;

    RetryFlowMapper(RetryTransformer transformer) {
        this.transformer = transformer;
    }

    // Waits as many seconds as the attempt counter currently holds
    private static Publisher timerFor(AtomicLong attempts,
                                               Throwable throwable) {

        return Flowable
                .timer(attempts.get(), TimeUnit.SECONDS);

    }

    @Override
    public Object apply(Object throwableFlowable) {
        // The incoming error stream must be a Flowable, or this cast fails.
        return retryFlow((Flowable) throwableFlowable);
    }

    public Publisher retryFlow(Flowable errors) {
        // A new counter for each error stream, seeded with initialDelay. The predicate and the
        // timer share it, so each increment adds one second to the next wait.
        final AtomicLong attempts = new AtomicLong(transformer.initialDelay);
        return errors.takeWhile(new RetryPredicate(this,attempts))
                .flatMap(throwable -> timerFor(attempts, (Throwable) throwable));
    }
}
