/*
 * Entry point for incoming links: it reads the intent's Uri, shows a bare white screen with no app
 * bar, and passes the Uri to handleRouterUri. That method first rewrites a matching web app link,
 * as detected by isAppLink, into the app's own scheme and host. It then navigates to a native
 * page, opens the route, or saves the Uri under "interrupted_router_uri" and restarts the app.
 * Every branch except native navigation finishes this activity afterwards.
 */
package com.alvivel.android.student.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.clipboard.ClipboardUtils;

import com.alvivel.android.student.App;
import com.alvivel.android.student.util.NavigationUtil;
import com.alvivel.android.student.util.UserSession;
import com.anyang.android.student.R;

import navigator.RouteNavigator;

import app.page.PullRefreshActivity;

import prefs.Preferences;

import router.RouterUtils;

import text.StringUtils;

public class ASRouterActivity extends PullRefreshActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Uri uri = getIntent().getData();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router);
        setWhiteBackground();
        setAppBarVisibility(View.GONE);
        handleRouterUri(uri);
    }

    /**
     * 针对不同情况做不同处理来支持路由
     * 1、App Link：打开对应的native、或h5链接
     * 2、路由链接
     * 3、错误的链接：重新启动App
     *
     * @param uri 待处理的Uri
     */
    private void handleRouterUri(Uri uri) {
        //  检查剪切板
        ClipboardUtils.checkClipboard(this);
        // For an app link, the configured prefix is cut from the path and the scheme and authority
        // are replaced, so a path made of the prefix followed by /x becomes /x under the student
        // scheme and host. replaceFirst treats the prefix as a regular expression.
        if (isAppLink(uri)) {
            String path = uri.getPath();
            String prefix = App.getAppContext().getString(R.string.alo7_app_link_path_prefix);

            Uri.Builder builder = uri.buildUpon();
            if (path != null && path.startsWith(prefix)) {
                builder.path(path.replaceFirst(prefix, ""));
            }
            builder
                    .scheme(App.getAppContext().getString(R.string.student_scheme))
                    .authority(App.getAppContext().getString(R.string.student_host));
            uri = builder.build();
        }

        // 路由链接
        if (RouterUtils.isValidRouterUri(uri)) {
            // A native page is routed at once and returns before finish(). If the main activity is
            // not created yet or no user is logged in, the Uri is saved before the restart.
            if (App.isMainActivityCreated()) {
                if (RouterUtils.isNativePage(uri)) {
                    RouteNavigator.navigate(uri, this, true);
                    return;
                } else if (UserSession.isLoggedIn()) {
                    RouterUtils.openRouterUri(this, uri);
                } else {
                    // 未登录，需要暂存路由链接
                    Preferences.putString("interrupted_router_uri", uri.toString());
                    NavigationUtil.restartApp();
                }
            } else {
                // 首页没创建，需要暂存路由链接
                Preferences.putString("interrupted_router_uri", uri.toString());
                NavigationUtil.restartApp();
            }
        } else {
            // A Uri that is neither a valid route nor a rewritable app link restarts the app
            // without saving anything.
            NavigationUtil.restartApp();
        }
        finish();
    }


    /**
     * True only for a non-null http or https Uri whose host equals the configured app link host
     * and whose path starts with the configured prefix.
     */
    private static boolean isAppLink(Uri uri) {
        if (uri == null) {
            return false;
        }
        return (StringUtils.equals("http", uri.getScheme()) || StringUtils.equals("https", uri.getScheme())) &&
                StringUtils.equals(App.getAppContext().getString(R.string.alo7_app_link_host), uri.getHost()) &&
                StringUtils.startsWith(uri.getPath(), App.getAppContext().getString(R.string.alo7_app_link_path_prefix));
    }
}
