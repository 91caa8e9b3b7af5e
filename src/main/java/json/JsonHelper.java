package json;

import android.webkit.CookieManager;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The app's shared Gson, used for JS bridge replies, stored JSON and the Retrofit converter, and
 * the cookie store that API responses write their Set-Cookie headers into. Parse errors are not
 * caught here: fromJson throws Gson's JsonSyntaxException for malformed input.
 */
public class JsonHelper {

    private static final Gson GSON = new Gson();

    private static final JsonHelper INSTANCE = new JsonHelper();

    private JsonHelper() {
    }

    public static JsonHelper getInstance() {
        return INSTANCE;
    }

    public static Gson getGson() {
        return GSON;
    }

    /**
     * The WebView cookie store, so cookies saved from API responses are also sent by web pages.
     */
    public static CookieManager getCookieManager() {
        return CookieManager.getInstance();
    }

    /**
     * Drops every stored cookie, e.g. when the session is cleared.
     */
    public static void reset() {
        CookieManager cookieManager = getCookieManager();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    public String toJson(Object src) {
        return GSON.toJson(src);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

    /**
     * For generic types, e.g. a TypeToken's type for a Map or List.
     */
    public <T> T fromJson(String json, Type typeOfT) {
        return GSON.fromJson(json, typeOfT);
    }
}
