package deeplink;

import android.app.Activity;
import android.net.Uri;

import router.RouterHelper;

/**
 * Opens the app page a route link names, from the given activity.
 */
public abstract class UriRouter {

    /**
     * Opens the page; with finishCaller the activity closes once the page was found. A link no
     * page answers to leaves the activity as it is.
     */
    public static void route(Uri uri, Activity activity, boolean finishCaller) {
        if (uri == null || activity == null) {
            return;
        }
        boolean opened = RouterHelper.navigate(activity, uri);
        if (opened && finishCaller) {
            activity.finish();
        }
    }
}
