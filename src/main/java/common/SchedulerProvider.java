package common;

import android.util.Log;

import io.reactivex.CompletableObserver;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Schedulers and fire-and-forget observers for requests whose result nobody waits for (play
 * counts, view counts, config refreshes). The observers ignore every value and completion and
 * only log an error, so a failed request neither crashes the app (as an unhandled RxJava error
 * would) nor disturbs the screen. The same observer serves Observables and Completables.
 */
public abstract class SchedulerProvider {

    private static final String TAG = "SchedulerProvider";

    public static Scheduler io() {
        return Schedulers.io();
    }

    public static <T> EmptyObserver<T> emptyObserver() {
        return new EmptyObserver<>();
    }

    public static <T> EmptyObserver<T> defaultObserver() {
        return new EmptyObserver<>();
    }

    public static <T> EmptyObserver<T> create() {
        return new EmptyObserver<>();
    }

    public static <T> EmptyObserver<T> get() {
        return new EmptyObserver<>();
    }

    public static <T> EmptyObserver<T> getObserver() {
        return new EmptyObserver<>();
    }

    public static <T> EmptyObserver<T> observer() {
        return new EmptyObserver<>();
    }

    public static <T> EmptyObserver<T> ignoreResult() {
        return new EmptyObserver<>();
    }

    /**
     * Ignores the outcome of the stream it subscribes to; errors are logged.
     */
    public static final class EmptyObserver<T> implements Observer<T>, CompletableObserver {

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(T value) {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onError(Throwable e) {
            Log.w(TAG, "Ignored request failure", e);
        }
    }
}
