/*
 * Exposes RxJava's shared io scheduler, for blocking work kept off the main thread.
 */
package scheduling;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Background schedulers for blocking work.
 */
public final class WorkSchedulers {

    private WorkSchedulers() {
    }

    public static Scheduler io() {
        return Schedulers.io();
    }
}
