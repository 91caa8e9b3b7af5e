package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvivel.android.student.App;

/**
 * App-wide preferences that do not belong to a signed-in user, such as the last user id, the
 * account switcher list or an interrupted route. They live in the app's default preferences file
 * and are not affected by PrefsUtil.setScope.
 */
public abstract class Preferences {

    public static String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static boolean contains(String key) {
        return getPrefs().contains(key);
    }

    public static void remove(String key) {
        getPrefs().edit().remove(key).apply();
    }

    private static SharedPreferences getPrefs() {
        Context context = App.getAppContext();
        // The same file PreferenceManager.getDefaultSharedPreferences opens.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
