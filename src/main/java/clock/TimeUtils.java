package clock;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.alvivel.android.student.App;

import org.joda.time.DateTime;

import time.ServerClock;

/**
 * The app's current time, corrected by the server clock, and the time the app last went to the
 * background, i.e. when its last started activity stopped.
 */
public abstract class TimeUtils {

    private static volatile DateTime lastBackgroundTime;
    private static int startedActivities;

    static {
        Context context = App.getAppContext();
        if (context != null && context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext())
                    .registerActivityLifecycleCallbacks(new BackgroundTracker());
        }
    }

    public static DateTime now() {
        return ServerClock.now();
    }

    /**
     * When the app last moved to the background, or null if it has not done so since this class
     * was first used in the process.
     */
    public static DateTime getLastBackgroundTime() {
        return lastBackgroundTime;
    }

    /**
     * Counts started activities. An activity started before the tracker was registered is not
     * counted, so the count never drops below zero and its stop also counts as going to the
     * background.
     */
    private static final class BackgroundTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities = Math.max(0, startedActivities - 1);
            // A configuration change stops the activity only to start it again at once.
            if (startedActivities == 0 && !activity.isChangingConfigurations()) {
                lastBackgroundTime = now();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
