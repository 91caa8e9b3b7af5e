package util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.alvivel.android.student.App;

/**
 * Build flavour checks and the app's base directories.
 */
public abstract class PathUtil {

    /**
     * True for a debuggable build (android:debuggable, set for debug builds).
     */
    public static boolean isDebug() {
        return (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Same as isDebug. */
    public static boolean isDebugMode() {
        return isDebug();
    }

    /**
     * Verbose logging is on only in debuggable builds.
     */
    public static boolean isLogEnabled() {
        return isDebug();
    }

    /**
     * The app's internal files directory.
     */
    public static String getRootPath() {
        return getContext().getFilesDir().getAbsolutePath();
    }

    /**
     * The app's internal cache directory.
     */
    public static String getCachePath() {
        return getContext().getCacheDir().getAbsolutePath();
    }

    private static Context getContext() {
        return App.getAppContext();
    }
}
