package clazz.join;

import com.alvivel.android.student.helper.ApiServiceFactory;

import java.util.concurrent.TimeUnit;

/**
 * 心跳计时
 */
public abstract class HeartBeatScheduler {

    private static ne.a_2 heartBeatSubscription;
    private static re.b_2 heartBeatDisposable;


    /**
     * The two-minute chain is built once; interval starts with no delay. Each call disposes the
     * previous disposable before replacing it, so calling again restarts the schedule.
     */
    public static void startHeartBeat() {
        if (heartBeatSubscription == null) {
            heartBeatSubscription = ne.n_2.interval(0, 2, TimeUnit.MINUTES)
                    .subscribeOn(af.a_2.b())
                    .observeOn(af.a_2.d())
                    .onErrorReturnItem(0L)
                    .flatMapCompletable(new te.n_2() {
                        public ne.c_2 toHeartBeat(Long aLong) {
                            return ApiServiceFactory.getApiService().putHeartBeat().s();
                        }

                        public Object apply(Object o) {
                            return toHeartBeat((Long) o);
                        }
                    });
        }

        if (heartBeatDisposable != null) {
            heartBeatDisposable.dispose();
        }

        heartBeatDisposable = heartBeatSubscription.w();
    }

    public static void stopHeartBeat() {
        if (heartBeatDisposable != null) {
            heartBeatDisposable.dispose();
            heartBeatDisposable = null;
        }

    }
}
