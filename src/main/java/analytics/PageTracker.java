/*
 * Measures how long each activity stays in the foreground. register attaches a StayObserver to an
 * activity's androidx lifecycle. The observer notes the time on ON_RESUME, logs "page.stay" with
 * the page name and the elapsed milliseconds on ON_PAUSE, and on ON_DESTROY detaches itself and
 * forgets the activity. init installs application lifecycle callbacks that call register on every
 * later resume. The tracked map keeps each activity from getting a second observer.
 */
package analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alvivel.android.student.App;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import app.page.PullRefreshActivity;

/**
 * Logs how long pages stay in the foreground: each time a tracked page is paused, a "page.stay"
 * event with the page name and the milliseconds since it was resumed. register tracks one
 * activity; init tracks every activity resumed from then on. A page is tracked once however it
 * was added.
 */
public abstract class PageTracker {

    /**
     * Weak keys let an activity's entry disappear once the activity is garbage collected. All
     * reads and writes go through the synchronized wrapper.
     */
    private static final Map<Activity, Boolean> tracked =
            Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Only read and written inside init, under the class lock.
     */
    private static boolean initialized;

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        Application application = (Application) App.getAppContext().getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Calling register on every resume is harmless, because activities that are
                // already tracked are skipped.
                register(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // Set only after the callbacks are registered, so later calls to init return without
        // adding a second set.
        initialized = true;
    }

    /**
     * Tracks the activity until it is destroyed. Activities without an androidx lifecycle are
     * not tracked.
     */
    public static void register(Activity activity) {
        // put returns the previous value, so a non-null result means the activity is already
        // tracked and no second observer is added. Activities that are not LifecycleOwners never
        // enter the map.
        if (!(activity instanceof LifecycleOwner) || tracked.put(activity, Boolean.TRUE) != null) {
            return;
        }
        ((LifecycleOwner) activity).getLifecycle().addObserver(new StayObserver(activity));
    }

    private static String pageNameOf(Activity activity) {
        // Pull-refresh pages report their own name. Every other page is named by its simple class
        // name, such as "MainActivity".
        if (activity instanceof PullRefreshActivity) {
            return ((PullRefreshActivity) activity).getPageName();
        }
        return activity.getClass().getSimpleName();
    }

    private static final class StayObserver implements LifecycleEventObserver {
        private final Activity activity;
        /**
         * -1 means there has been no resume since the last logged pause, so a pause without a
         * resume logs nothing.
         */
        private long resumedAt = -1;

        StayObserver(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            switch (event) {
                case ON_RESUME:
                    // elapsedRealtime is monotonic, so changes to the wall clock do not distort
                    // the duration.
                    resumedAt = SystemClock.elapsedRealtime();
                    break;
                case ON_PAUSE:
                    if (resumedAt >= 0) {
                        LogDataMap data = new LogDataMap();
                        data.put("page", pageNameOf(activity));
                        // For example, a resume at 10,000 ms and a pause at 14,500 ms log a
                        // duration of 4500.
                        data.put("duration", SystemClock.elapsedRealtime() - resumedAt);
                        LogCollector.event2("page.stay", data);
                        // Reset so that only the next resume starts a new measurement.
                        resumedAt = -1;
                    }
                    break;
                case ON_DESTROY:
                    // The observer detaches itself, and the map entry is dropped so the destroyed
                    // activity is no longer held as tracked.
                    source.getLifecycle().removeObserver(this);
                    tracked.remove(activity);
                    break;
                default:
                    break;
            }
        }
    }
}
