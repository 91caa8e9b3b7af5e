package com.alvivel.android.student;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.alo7jwt.JWTHandler;
import token.TokenStore;
import com.alvivel.android.alo7share.ShareClient;
import com.alvivel.aoc.sdk.AocSDK;
import com.alvivel.android.student.activity.MainActivity;
import com.alvivel.android.student.customtask.CustomTaskDetailActivity;
import com.alvivel.android.student.helper.UserHelper2;
import com.alvivel.android.student.model.User;
import com.alvivel.android.student.util.TermsConfigUtil;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.android.utils.Utils;
import com.alvivel.logcollector.LogCollector;
import com.liulishuo.filedownloader.FileDownloader;
import com.anyang.android.student.R;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import analytics.PageTracker;
import model.TitledItem;
import app.user.CrashHandler;
import network.ServerConfig;
import prefs.PrefsUtil;

/**
 * The application: sets up preferences, the crash handler, sharing, routes, the server setting, the stored
 * session and the sign-in handler at start. What needs the user's consent to the privacy terms
 * (log collection, page tracking, crash reports) starts once the terms were accepted, at start or
 * from the privacy dialog.
 */
public class App extends Application {

    /**
     * The route tables that ARouter's annotation processor generates: ARouter's own (its
     * interceptor service) and this module's (its AROUTER_MODULE_NAME is "app").
     */
    private static final String[] ROUTE_TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$app",
    };

    /** The account service's calls are below this path of the server setting. */
    private static final String JWT_API_PATH = "/v1";

    private static App instance;

    private final List<Activity> activities = new ArrayList<>();
    private boolean mainActivityCreated;
    private boolean mainProcessStarted;
    private boolean analyticsStarted;

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context b() {
        return instance;
    }

    public static boolean isMainActivityCreated() {
        return instance != null && instance.mainActivityCreated;
    }

    public static void finishAllActivities() {
        if (instance == null) {
            return;
        }
        for (Activity activity : new ArrayList<>(instance.activities)) {
            activity.finish();
        }
    }

    /**
     * After the signed-in account changed: the user's data is loaded again for the new account.
     */
    public static void retryUserRequest() {
        if (instance != null && UserSession.isLoggedIn()) {
            UserHelper2.getUserHelper().refreshUserInfoOnly()
                    .subscribeOn(Schedulers.io())
                    .subscribe(user -> { }, error -> ((Throwable) error).printStackTrace());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (instance != null) {
            EventBus.getDefault().unregister(instance);
        }
        instance = this;
        EventBus.getDefault().register(this);
        registerActivityLifecycleCallbacks(new ActivityTracker());
        Utils.init(this);
        PrefsUtil.init(this);
        FileDownloader.setup(this);
        CrashHandler.init(this);
        ShareClient.getInstance().init(this);
        ServerConfig.load();
        initClassroom();
        initRouter();
        UserSession.restoreSession();
        initJwt();
        if (TermsConfigUtil.isTermsValid()) {
            startMainProcess();
            startAnalytics();
        }
    }

    /**
     * A session cleared with a message (SessionNavigator.clearSession, e.g. an expired session key)
     * asks the student to log in again once the screen that cleared it has gone on; an empty
     * message, a deliberate logout, opens nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onSessionCleared(TitledItem cleared) {
        if (!TextUtils.isEmpty(cleared.subtitle)) {
            ARouter.getInstance().build("/lib/global/relogin").withString("message", cleared.subtitle).navigation(this);
        }
    }

    /**
     * The online classroom SDK, named to its vendor service by this app's package.
     */
    private void initClassroom() {
        AocSDK.InitParams params = new AocSDK.InitParams();
        params.appId = getPackageName();
        AocSDK.getInstance().init(this, params);
    }

    /**
     * Points the sign-in handler at the server setting; called again when the setting changes.
     */
    public void initJwt() {
        JWTHandler.init(this, ServerConfig.getBaseUrl(), JWT_API_PATH, isDebuggable());
        // A refreshed token replaces the signed-in session's.
        JWTHandler.setTokenListener((accessToken, refreshToken, sessionKey) -> {
            if (UserSession.getUser() != null && UserSession.getSession().getDbInitialized()) {
                UserSession.getSession().setTokens(accessToken, refreshToken, sessionKey);
                UserSession.saveSession();
                TokenStore.clear();
            }
        });
    }

    /**
     * The services that may only run once the privacy terms were accepted.
     */
    public void startMainProcess() {
        if (mainProcessStarted) {
            return;
        }
        mainProcessStarted = true;
        refreshUserInfo();
    }

    public void startAnalytics() {
        if (analyticsStarted) {
            return;
        }
        analyticsStarted = true;
        new LogCollector.Builder(this)
                .baseUrl(ServerConfig.getBaseUrl())
                .appName(getString(R.string.client_type))
                .debug(isDebuggable())
                .build();
        LogCollector.launch();
        PageTracker.init();
        updateLogUserInfo();
    }

    /**
     * The signed-in user changed: crash reports and logs are tagged with the new one.
     */
    public void refreshUserInfo() {
        User user = UserSession.getUser();
        CrashReport.setUserId(user == null || user.getId() == null ? "" : user.getId());
        updateLogUserInfo();
    }

    public void updateLogUserInfo() {
        if (!analyticsStarted) {
            return;
        }
        User user = UserSession.getUser();
        if (user == null || user.getId() == null) {
            LogCollector.logout();
        } else {
            LogCollector.login(user.getId(), user.getUuid(), user.getPassportId(), getString(R.string.client_type));
        }
    }

    /**
     * ARouter finds route tables by scanning the APK's dex files; the tables generated at build
     * time are handed to it here instead, through the same entry its build-time registration uses,
     * before init looks up its interceptor service.
     */
    private void initRouter() {
        if (isDebuggable()) {
            ARouter.openLog();
        }
        try {
            Method register = Class.forName("com.alibaba.android.arouter.core.LogisticsCenter")
                    .getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : ROUTE_TABLES) {
                register.invoke(null, table);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ARouter route tables", e);
        }
        ARouter.init(this);
        // The one route declared in Kotlin: the route processor runs in javac and does not see it.
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put("/customtask/item", RouteMeta.build(RouteType.ACTIVITY,
                CustomTaskDetailActivity.class, "/customtask/item", "customtask", null, -1, Integer.MIN_VALUE)));
    }

    private boolean isDebuggable() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private final class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
            if (activity instanceof MainActivity) {
                mainActivityCreated = true;
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
            if (activity instanceof MainActivity) {
                mainActivityCreated = false;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
