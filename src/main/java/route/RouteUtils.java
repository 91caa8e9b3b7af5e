package route;

import android.content.Context;
import android.text.TextUtils;

import router.Router;

/**
 * Opens route paths configured for the find page.
 */
public abstract class RouteUtils {

    private static final String DEFAULT_PATH = "/dubbing/starshow/albums";

    public static boolean openRoute(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return false;
        }
        return Router.open(context, path);
    }

    /**
     * The page that lists all dubbing albums.
     */
    public static String getDefaultPath() {
        return DEFAULT_PATH;
    }
}
