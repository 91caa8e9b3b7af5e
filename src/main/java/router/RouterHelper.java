package router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.library.web.activity.UniversalWebViewActivity;
import com.alvivel.android.student.App;
import com.anyang.android.student.R;

/**
 * Opens the app's route links (the student scheme and host, with a page path such as
 * "/course/list") and other links handed to the app.
 */
public abstract class RouterHelper {

    /**
     * True for a link with the app's route scheme and host and a page path.
     */
    public static boolean isRouterUri(Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.getPath()) || "/".equals(uri.getPath())) {
            return false;
        }
        Context context = App.getAppContext();
        return context.getString(R.string.student_scheme).equalsIgnoreCase(uri.getScheme())
                && context.getString(R.string.student_host).equalsIgnoreCase(uri.getHost());
    }

    /**
     * Opens the page of a route link the app was launched with. False when there is none, or no
     * page answers to it.
     */
    public static boolean handleLaunchUri(Uri uri) {
        if (!isRouterUri(uri)) {
            return false;
        }
        return navigate(App.getAppContext(), uri);
    }

    /**
     * Opens a link that is not a route link: a web address in the app's web page, anything else
     * with the app the system picks for it.
     */
    public static void dispatchUri(Activity activity, Uri uri) {
        if (activity == null || uri == null) {
            return;
        }
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            Intent intent = new Intent(activity, UniversalWebViewActivity.class);
            intent.putExtra("sourceUrl", uri.toString());
            activity.startActivity(intent);
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // No app handles this link; it is dropped.
        }
    }

    /**
     * Opens the page at a route path, which may carry query parameters ("/course/list?id=1").
     */
    public static void openPath(Activity activity, String path) {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("Empty route path");
        }
        if (!navigate(activity, Uri.parse(path))) {
            throw new IllegalArgumentException("No page for route path " + path);
        }
    }

    /**
     * Opens the page the link's path names, its query parameters given to the page. False when no
     * page answers to the path.
     */
    public static boolean navigate(Context context, Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.getPath())) {
            return false;
        }
        final boolean[] found = {false};
        build(uri).navigation(context, new NavigationCallback() {
            @Override
            public void onFound(Postcard postcard) {
                found[0] = true;
            }

            @Override
            public void onLost(Postcard postcard) {
                found[0] = false;
            }

            @Override
            public void onArrival(Postcard postcard) {
            }

            @Override
            public void onInterrupt(Postcard postcard) {
            }
        });
        return found[0];
    }

    /**
     * The postcard of a link, its query parameters given to the page as string extras: ARouter
     * itself gives a page only the parameters its route declares (typed, over these).
     */
    public static Postcard build(Uri uri) {
        Postcard postcard = ARouter.getInstance().build(uri);
        for (String name : uri.getQueryParameterNames()) {
            postcard.withString(name, uri.getQueryParameter(name));
        }
        return postcard;
    }
}
