package router;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Checks and opens the app's route links.
 */
public abstract class RouterUtils {

    /**
     * Route extra of the pages that open without a signed-in user.
     */
    public static final int EXTRA_OPEN_WITHOUT_LOGIN = 100;

    public static boolean isValidRouterUri(Uri uri) {
        return RouterHelper.isRouterUri(uri);
    }

    /**
     * True when a page answers to the link's path and may be opened without a signed-in user.
     */
    public static boolean isNativePage(Uri uri) {
        if (!isValidRouterUri(uri)) {
            return false;
        }
        try {
            Postcard postcard = ARouter.getInstance().build(uri);
            LogisticsCenter.completion(postcard);
            return postcard.getExtra() == EXTRA_OPEN_WITHOUT_LOGIN;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Opens the page of a route link; false when no page answers to it.
     */
    public static boolean openRouterUri(Activity activity, Uri uri) {
        if (activity == null || !isValidRouterUri(uri)) {
            return false;
        }
        return RouterHelper.navigate(activity, uri);
    }
}
