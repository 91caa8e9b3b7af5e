package network;

import android.text.TextUtils;

import com.alvivel.android.alo7jwt.JWTHandler;
import com.alvivel.android.asc.ASCSDK;
import com.alvivel.android.student.App;

import config.ApiConfig;
import prefs.Preferences;

/**
 * The server setting: the base URL of the app's backend. A chosen URL is kept in preferences, so
 * it holds across restarts; until one is chosen the app talks to ApiConfig's default.
 */
public abstract class ServerConfig {

    private static final String KEY_BASE_URL = "key_server_base_url";

    public static String getBaseUrl() {
        return Preferences.getString(KEY_BASE_URL, ApiConfig.BASE_URL);
    }

    /**
     * Points the REST API, the classroom SDK, the sign-in handler and the log collector at the given server. Clients
     * built before the change keep the old address, so this belongs before the first request.
     */
    public static void setBaseUrl(String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        Preferences.putString(KEY_BASE_URL, baseUrl);
        load();
        if (JWTHandler.isInitialized()) {
            App.getInstance().initJwt();
        }
    }

    /**
     * The classroom service on the chosen server, under "api"; its clients append "/v1/".
     */
    public static String getAocUrl() {
        return ApiConfig.BASE_URL + "api";
    }

    public static void load() {
        String baseUrl = getBaseUrl();
        ApiConfig.BASE_URL = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        // The classroom SDK's requests go to the same server.
        ASCSDK.getConfig().setBaseUrl(ApiConfig.BASE_URL);
    }
}
