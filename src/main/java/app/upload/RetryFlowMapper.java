package app.upload;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import ne.f_2;

import pg.a_2;

import te.n_2;

class RetryFlowMapper implements n_2 {

    final RetryTransformer transformer;

    RetryFlowMapper(RetryTransformer transformer) {
        this.transformer = transformer;
    }

    // Waits as many seconds as the attempt counter currently holds
    private static a_2 timerFor(AtomicLong attempts,
                                               Throwable throwable) {

        return f_2
                .y(attempts.get(), TimeUnit.SECONDS);

    }

    @Override
    public Object apply(Object throwableFlowable) {
        // The incoming error stream must be an f_2, or this cast fails.
        return retryFlow((f_2) throwableFlowable);
    }

    public a_2 retryFlow(f_2 errors) {
        // A new counter for each error stream, seeded with initialDelay. The predicate and the
        // timer share it, so each increment adds one second to the next wait.
        final AtomicLong attempts = new AtomicLong(transformer.initialDelay);
        return errors.x(new RetryPredicate(this,attempts))
                .e(throwable -> timerFor(attempts, (Throwable) throwable));
    }
}
