/*
 * Sends a heartbeat request to the API every two minutes, starting immediately, while a
 * subscription is active. The pipeline is built once and kept in a static field. startHeartBeat
 * disposes any running subscription before subscribing again, so repeated calls never run two
 * timers. stopHeartBeat ends the current one.
 */
package clazz.join;

import com.alvivel.android.student.helper.ApiServiceFactory;

import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 心跳计时
 */
public abstract class HeartBeatScheduler {

    private static Completable heartBeatSubscription;
    private static Disposable heartBeatDisposable;


    public static void startHeartBeat() {
        if (heartBeatSubscription == null) {
            // interval(0, 2, MINUTES) fires at once and then every two minutes. onErrorComplete
            // turns a failed putHeartBeat into completion, so one failed request does not end the
            // whole stream.
            heartBeatSubscription = Observable.interval(0, 2, TimeUnit.MINUTES)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.single())
                    .onErrorReturnItem(0L)
                    .flatMapCompletable(new Function() {
                        public CompletableSource toHeartBeat(Long aLong) {
                            return ApiServiceFactory.getApiService().putHeartBeat().ignoreElements().onErrorComplete();
                        }

                        public Object apply(Object o) {
                            return toHeartBeat((Long) o);
                        }
                    });
        }

        if (heartBeatDisposable != null) {
            heartBeatDisposable.dispose();
        }

        // Each new subscription starts the interval again from zero, so every call to
        // startHeartBeat sends a heartbeat right away.
        heartBeatDisposable = heartBeatSubscription.subscribe();
    }

    public static void stopHeartBeat() {
        if (heartBeatDisposable != null) {
            heartBeatDisposable.dispose();
            heartBeatDisposable = null;
        }

    }
}
