/*
 * Returns ARouter's shared instance, through which routes are built and opened.
 */
package router;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * The app's page router.
 */
public abstract class AppRouter {

    public static ARouter getInstance() {
        return ARouter.getInstance();
    }
}
