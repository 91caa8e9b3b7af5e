package router;

import android.content.Context;
import android.text.TextUtils;

/**
 * Opens a board's path: a route path, an app route link or a web address.
 */
public abstract class Navigator {

    public static boolean openPath(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return false;
        }
        return Router.open(context, path);
    }
}
