/*
 * Asks the Weibo app to authorize this app. onCreate checks for an app key, finds the Weibo app
 * through a service query, passes the key, redirect URL, scope and this package to its login
 * activity, and waits in onActivityResult. Each failure before the start closes the screen after
 * one onError call: -4 for no key, -2 for no Weibo app, -1 for a failed start.
 */
package com.alvivel.android.alo7share.platform.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.alvivel.android.alo7share.BaseShareResp;
import com.alvivel.android.alo7share.platform.ShareEngineListenerManager;
import com.alvivel.android.alo7share.platform.WeiBoPlatform;

import java.util.List;

/**
 * Asks the Weibo app for an authorization of this app (app key, redirect URL and scope from
 * {@link WeiBoPlatform}) and reports the answer to the share listener: onComplete with code 0 and
 * the returned access token as message, onCancel, or onError. Then closes.
 */
public class WeiBoAuthActivity extends Activity {

    private static final int REQUEST_AUTH = 32973;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen has already sent its request and only waits for the result.
        if (savedInstanceState != null) {
            return;
        }
        WeiBoPlatform platform = WeiBoPlatform.getInstance();
        ShareEngineListenerManager manager = ShareEngineListenerManager.getInstance();
        if (TextUtils.isEmpty(platform.getAppId())) {
            manager.onError(platform, -4, new IllegalStateException("No Weibo app key configured"));
            finish();
            return;
        }
        Intent ssoIntent = findSsoActivity();
        if (ssoIntent == null) {
            manager.onError(platform, -2, new ActivityNotFoundException("Weibo app not installed"));
            finish();
            return;
        }
        ssoIntent.putExtra("appKey", platform.getAppId());
        ssoIntent.putExtra("redirectUri", platform.getRedirectUrl());
        ssoIntent.putExtra("scope", platform.getScope());
        ssoIntent.putExtra("packagename", getPackageName());
        try {
            startActivityForResult(ssoIntent, REQUEST_AUTH);
        } catch (Exception e) {
            manager.onError(platform, -1, e);
            finish();
        }
    }

    /**
     * The Weibo app's login activity answering the SDK identity action, or null.
     */
    private Intent findSsoActivity() {
        // The first service answering the identity action gives the package. The login activity is
        // then addressed by class name inside that package, so it is not resolved before the
        // start.
        Intent query = new Intent("com.sina.weibo.action.sdkidentity");
        query.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> services = getPackageManager().queryIntentServices(query, 0);
        if (services == null || services.isEmpty() || services.get(0).serviceInfo == null) {
            return null;
        }
        String weiboPackage = services.get(0).serviceInfo.packageName;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(weiboPackage, "com.sina.weibo.SSOActivity"));
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_AUTH) {
            return;
        }
        WeiBoPlatform platform = WeiBoPlatform.getInstance();
        ShareEngineListenerManager manager = ShareEngineListenerManager.getInstance();
        // A null data intent leaves both extras null, which can only end in a cancel or an error.
        String error = data == null ? null : data.getStringExtra("error");
        String token = data == null ? null : data.getStringExtra("access_token");
        // Success needs RESULT_OK, no error extra and a non-empty token. For example, RESULT_OK
        // without a token, or RESULT_CANCELED with error "x", both go to onError, the latter with
        // message "x".
        if (resultCode == RESULT_OK && TextUtils.isEmpty(error) && !TextUtils.isEmpty(token)) {
            manager.onComplete(platform, new BaseShareResp(0, token));
        } else if (resultCode == RESULT_CANCELED && TextUtils.isEmpty(error)) {
            manager.onCancel(platform);
        } else {
            // A null error gets a fixed message; an empty one is passed on as it is.
            manager.onError(platform, -1, new IllegalStateException(error == null ? "Weibo authorization failed" : error));
        }
        finish();
    }
}
