/*
 * Decides whether a link or path leads to a registered page, and opens it. open sends http and
 * https addresses to the web page activity and everything else to RouterHelper.navigate. canHandle
 * and canOpen check ahead of time: they parse the link and ask ARouter, through hasPage, to
 * resolve its path.
 */
package router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.library.web.activity.UniversalWebViewActivity;

/**
 * Entry point for opening pages by link: app route links ("scheme://host/course/list"), bare route
 * paths ("/course/list") and web addresses, which open in the app's web page.
 */
public abstract class Router {

    public static ARouter getInstance() {
        return ARouter.getInstance();
    }

    public static boolean canHandle(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // Both must hold: the app's scheme and host, and a path that resolves to a page.
        return RouterHelper.isRouterUri(uri) && hasPage(uri.getPath());
    }

    public static boolean canOpen(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        Uri uri = Uri.parse(path.trim());
        // A bare path such as "/course/list" has no scheme, so only a leading slash and a
        // resolvable path are checked; "course/list" fails.
        if (uri.getScheme() == null) {
            return path.trim().startsWith("/") && hasPage(uri.getPath());
        }
        return RouterHelper.isRouterUri(uri) && hasPage(uri.getPath());
    }

    public static boolean open(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            Intent intent = new Intent(context, UniversalWebViewActivity.class);
            intent.putExtra("sourceUrl", uri.toString());
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK, or the platform rejects the start.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
        return RouterHelper.navigate(context, uri);
    }

    private static boolean hasPage(String path) {
        if (TextUtils.isEmpty(path) || "/".equals(path)) {
            return false;
        }
        try {
            // completion fills the postcard from the route table and throws when no route matches,
            // which is read as no page.
            LogisticsCenter.completion(ARouter.getInstance().build(path));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
