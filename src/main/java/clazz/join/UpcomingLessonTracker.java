/*
 * Keeps the next upcoming AOT lesson in static state shared by every caller, and schedules when to
 * poll for it again. startPolling pushes a tick into a hand-made source whose emitter is captured
 * on first subscription. throttleFirst lets through at most one tick per five seconds, and each
 * tick that passes subscribes to the NextLessonHelper fetch. setCurrentLesson stores a lesson,
 * posts it to each live listener on the main thread, and arms a one-shot timer that calls
 * startPolling again. Listeners are held weakly, and cleared entries are pruned whenever the list
 * is walked.
 */
package clazz.join;

import android.os.Handler;
import android.os.Looper;

import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.student.exception.NoSuchLessonException;
import com.alvivel.android.student.helper.NextLessonHelper;
import com.alvivel.android.student.model.FutureAOTLesson;

import base.BaseView;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import subscriber.ActionSubscriber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public abstract class UpcomingLessonTracker {
    private static List listeners;
    private static Observable enterTimer;
    private static Disposable timerDisposable;
    private static Observable throttledSource;
    private static ObservableEmitter emitter;
    private static Observable lessonObservable;
    private static FutureAOTLesson currentFutureLesson;
    private static Observer throttleObserver;
    private static Random random;

    private static void disposeTimer() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }

    }

    public static FutureAOTLesson getFutureLesson() {
        return currentFutureLesson;
    }

    /**
     * With no current lesson this is false; StringUtils.equals is null-safe, so a null resource id
     * matches a null argument.
     */
    public static boolean isResourceMatch(String aocResourceId) {
        return currentFutureLesson == null ? false : StringUtils.equals(currentFutureLesson.getResourceId(), aocResourceId);
    }

    /**
     * Each Runnable reads currentFutureLesson when it runs on the main looper, not when it is
     * posted, so a listener receives the value current at that moment.
     */
    private static void notifyListeners() {
        if (listeners != null) {
            Iterator i = listeners.iterator();

            while (i.hasNext()) {
                WeakReference ref = (WeakReference) i.next();
                final UpcomingLessonListener listener = (UpcomingLessonListener) ref.get();
                if (listener == null) {
                    i.remove();
                    continue;
                }

                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    public void run() {
                        listener.onLessonUpdated(currentFutureLesson);
                    }
                });
            }
        }
    }

    public static void startPolling() {
        if (lessonObservable == null) {
            lessonObservable = NextLessonHelper.getInstance().fetchNextAOTLesson();
        }

        if (throttledSource == null) {
            // Observable.create runs this synchronously when throttledSource is subscribed, which
            // stores the emitter that startPolling pushes ticks into.
            throttledSource = Observable.create(new ObservableOnSubscribe() {
                public void subscribe(ObservableEmitter observableEmitter) {
                    emitter = observableEmitter;
                }
            });
        }

        if (throttleObserver == null) {
            throttleObserver = new Observer() {
                protected void onTick(Long aLong) {
                    BaseView baseView = null;
                    if (listeners != null && listeners.size() > 0) {
                        // The most recently added live listener, if it is a BaseView, becomes the
                        // view that ActionSubscriber reports errors to; otherwise null is passed.
                        WeakReference reference = (WeakReference) listeners.get(listeners.size() - 1);
                        if (reference != null && reference.get() != null) {
                            UpcomingLessonListener listener = (UpcomingLessonListener) reference.get();
                            if (listener instanceof BaseView) {
                                baseView = (BaseView) listener;
                            }
                        }
                    }

                    // The cached lessonObservable from the first startPolling call is subscribed
                    // again on every tick that passes the throttle.
                    lessonObservable.subscribe(new ActionSubscriber(baseView) {
                        public void onSuccess(Object o) {
                            this.handleFutureLesson((FutureAOTLesson) o);
                        }

                        public void onError(ApiError error) {
                            Throwable throwable = error.getThrowable();
                            // A failure caused by NoSuchLessonException means there is no upcoming
                            // lesson and is silenced; any other error, including one without a
                            // throwable, goes to the default handling.
                            if (throwable == null || !(throwable.getCause() instanceof NoSuchLessonException)) {
                                super.onError(error);
                            }
                        }

                        protected void handleFutureLesson(FutureAOTLesson futureLesson) {

                        }
                    });
                }

                public void onSubscribe(Disposable disposable) {
                }

                public void onNext(Object o) {
                    this.onTick((Long) o);
                }

                public void onError(Throwable throwable) {
                }

                public void onComplete() {
                }
            };
            // Subscribing here is what makes the emitter non-null before the first onNext below.
            // Ticks less than five seconds after the last accepted one are dropped.
            throttledSource.throttleFirst(5L, TimeUnit.SECONDS).subscribe(throttleObserver);
        }

        emitter.onNext(Long.valueOf(0L));
    }

    /**
     * A listener already present is removed and appended again, so the list holds no duplicates
     * and the newest registration is last, which is the one onTick consults. The list is created
     * even when the listener is null.
     */
    public static void addListener(UpcomingLessonListener listener) {
        if (listeners == null) {
            listeners = new ArrayList();
        }

        if (listener == null) {
            return;
        }

        removeListener(listener);
        WeakReference listenerRef = new WeakReference(listener);
        listeners.add(listenerRef);
    }

    public static void setCurrentLesson(FutureAOTLesson nextLesson) {
        currentFutureLesson = nextLesson;
        notifyListeners();
        scheduleEnterTimer();
    }

    /**
     * Times the next poll from the seconds left before start. For example, with 600 left and a bar
     * time of 300, the timer fires in 300 s. With 200 left, a bar time of 300 and an enable time
     * of 120, it fires in 80 s plus 0 to 30 random seconds. With 100 left and an enable time of
     * 120, no timer is armed. Gaps of 5 s or less arm nothing.
     */
    private static void scheduleEnterTimer() {
        if (currentFutureLesson == null) {
            disposeTimer();
        } else {
            long nextLessonStart = currentFutureLesson.getLiveLessonStartRemainingSeconds();
            long nextLessonEnableEnterTime;
            if (nextLessonStart - currentFutureLesson.getLiveShowEnterClassBarTime() > 5L) {
                disposeTimer();
                enterTimer = Observable.timer(nextLessonStart - currentFutureLesson.getLiveShowEnterClassBarTime(), TimeUnit.SECONDS);
            } else if (nextLessonStart - currentFutureLesson.getLiveEnableEnterClassButtonTime() > 5L) {
                disposeTimer();
                if (random == null) {
                    random = new Random();
                }

                // up to 30 extra seconds of random delay
                nextLessonEnableEnterTime = (long) random.nextInt(31);
                enterTimer = Observable.timer(nextLessonStart - currentFutureLesson.getLiveEnableEnterClassButtonTime() + nextLessonEnableEnterTime, TimeUnit.SECONDS);
            } else {
                disposeTimer();
                enterTimer = null;
            }

            if (enterTimer != null) {
                timerDisposable = enterTimer.subscribe(new Consumer() {
                    public void onTimer(Long aLong) {
                        // When the timer fires, the lesson is fetched again, which through
                        // setCurrentLesson can arm the next timer.
                        UpcomingLessonTracker.startPolling();
                    }

                    public void accept(Object e) {
                        this.onTimer((Long) e);
                    }
                });
            }

        }
    }

    /**
     * The walk stops at the first match and prunes cleared references it passes on the way;
     * entries after the match are left as they are.
     */
    public static void removeListener(UpcomingLessonListener listener) {
        if (listeners != null && !listeners.isEmpty()) {
            Iterator i = listeners.iterator();

            while (i.hasNext()) {
                WeakReference weakReference = (WeakReference) i.next();
                UpcomingLessonListener existingListener = (UpcomingLessonListener) weakReference.get();
                if (existingListener == null) {
                    i.remove();
                    continue;
                }
                if (existingListener == listener) {
                    i.remove();
                    return;
                }
            }
        }
    }

    public interface UpcomingLessonListener {
        void onLessonUpdated(FutureAOTLesson aotLesson);
    }
}
