package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvivel.android.student.App;

/**
 * Reads and writes the preferences of the current scope. Until setScope is called the scope is the
 * app's default preferences file; once a user is signed in it is that user's own file, e.g.
 * "student_42", so per-user values such as the last learned course stay with their account.
 */
public abstract class PrefsUtil {

    private static Context appContext;

    /** Name of the current preferences file, or null for the default one. */
    private static volatile String scope;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Every later read and write goes to the preferences file with this name.
     */
    public static void setScope(String name) {
        scope = name;
    }

    /**
     * The preferences file with the given name, whatever the current scope is.
     */
    public static SharedPreferences getPrefs(String name) {
        return getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return currentPrefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        currentPrefs().edit().putString(key, value).apply();
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return currentPrefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        currentPrefs().edit().putBoolean(key, value).apply();
    }

    public static boolean contains(String key) {
        return currentPrefs().contains(key);
    }

    public static void remove(String key) {
        currentPrefs().edit().remove(key).apply();
    }

    private static SharedPreferences currentPrefs() {
        String name = scope;
        if (name == null) {
            Context context = getContext();
            // The same file PreferenceManager.getDefaultSharedPreferences opens.
            name = context.getPackageName() + "_preferences";
        }
        return getPrefs(name);
    }

    /** Falls back to the application context when init has not run yet. */
    private static Context getContext() {
        return appContext != null ? appContext : App.getAppContext();
    }
}
