package background;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** Schedulers for work off the main thread. */
public final class BackgroundSchedulers {

    private BackgroundSchedulers() {
    }

    /** For CPU-bound work and timers. */
    public static Scheduler background() {
        return Schedulers.computation();
    }

    /** For blocking input and output. */
    public static Scheduler io() {
        return Schedulers.io();
    }
}
