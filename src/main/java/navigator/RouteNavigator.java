package navigator;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;

import router.RouterHelper;

/**
 * Opens the page of a route link from an activity, optionally closing that activity afterwards.
 */
public abstract class RouteNavigator {

    public static void navigate(Uri uri, final Activity activity, final boolean finishSource) {
        if (uri == null || activity == null) {
            return;
        }
        RouterHelper.build(uri).navigation(activity, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                finishIfNeeded();
            }

            @Override
            public void onLost(Postcard postcard) {
                finishIfNeeded();
            }

            private void finishIfNeeded() {
                if (finishSource && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
    }
}
