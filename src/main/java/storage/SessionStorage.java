/*
 * Reads three string entries from a private SharedPreferences file and wipes the whole file on
 * clear(); every call fetches the preferences anew through the app-wide context.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvivel.android.student.App;

/**
 * The older storage of the sign-in tokens, read once to move them into the saved session.
 */
public final class SessionStorage {

    private static final String PREFS_NAME = "user_session";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_SESSION_KEY = "session_key";

    private SessionStorage() {
    }

    private static SharedPreferences prefs() {
        return App.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when never written or after clear().
     */
    public static String getToken() {
        return prefs().getString(KEY_TOKEN, null);
    }

    public static String getRefreshToken() {
        return prefs().getString(KEY_REFRESH_TOKEN, null);
    }

    public static String getSessionKey() {
        return prefs().getString(KEY_SESSION_KEY, null);
    }

    /**
     * apply() writes to disk in the background, but reads in this process see the emptied file at
     * once.
     */
    public static void clear() {
        prefs().edit().clear().apply();
    }
}
