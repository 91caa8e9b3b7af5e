package rxutil;

import android.content.Context;

import com.alvivel.android.student.util.UserSession;

import network.ServerConfig;
import prefs.PrefsUtil;

/**
 * Sets the app's stored data up again, as at start-up: preferences first, then the server
 * setting and the saved session read from them.
 */
public final class DataInitializer {

    private DataInitializer() {
    }

    public static void prepare(Context context) {
        PrefsUtil.init(context.getApplicationContext());
    }

    public static void load(Context context) {
        ServerConfig.load();
        UserSession.restoreSession();
    }
}
