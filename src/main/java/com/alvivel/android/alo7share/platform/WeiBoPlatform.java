/*
 * Lazily created singleton for Weibo. Its app key, redirect URL and scope come from the "weiBo"
 * entry of the client's Weibo dev info and are cached after the first successful lookup. authorize
 * starts WeiBoAuthActivity in a new task. isInstalled asks the package manager for services that
 * answer the Weibo SDK identity action.
 */
package com.alvivel.android.alo7share.platform;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.alvivel.android.alo7share.ShareClient;
import com.alvivel.android.alo7share.platform.ui.WeiBoAuthActivity;

import java.util.List;

public final class WeiBoPlatform extends Platform {
    private static volatile WeiBoPlatform singleton;

    private InnerParameters mParameters;

    private WeiBoPlatform() {
    }

    public static WeiBoPlatform getInstance() {
        if (singleton == null) {
            synchronized (WeiBoPlatform.class) {
                if (singleton == null) {
                    singleton = new WeiBoPlatform();
                }
            }
        }
        return singleton;
    }

    /**
     * A null lookup is not cached, so each call tries again until the entry exists; once a value
     * is cached, later changes to the dev info are not picked up.
     */
    private InnerParameters getParameters() {
        if (mParameters != null) {
            return mParameters;
        }
        final String name = getName();
        mParameters = (InnerParameters) ShareClient.getInstance().getWeiBoDevInfo().get(name);
        return mParameters;
    }

    @Override
    public String getName() {
        return "weiBo";
    }

    /**
     * A null context reports -4 and returns; otherwise the auth activity starts with
     * FLAG_ACTIVITY_NEW_TASK, because the context may not be an Activity.
     */
    public void authorize() {
        final Context context = getAppContext();
        if (context == null) {
            ShareEngineListenerManager.getInstance()
                    .onError(this, -4,
                            new NullPointerException("The app context can't be null!"));
            return;
        }
        Intent requestIntent = new Intent();
        requestIntent.setClass(context, WeiBoAuthActivity.class);
        requestIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(requestIntent);
    }

    @Override
    public Context getAppContext() {
        return ShareClient.getInstance().getAppContext();
    }

    @Override
    public String getAppId() {
        // This getter and the two below return an empty string instead of null when no parameters
        // are configured.
        return getParameters() != null ? getParameters().appKey : "";
    }

    public String getRedirectUrl() {
        return getParameters() != null ? getParameters().wbRedirectUrl : "";
    }

    public String getScope() {
        return getParameters() != null ? getParameters().wbScope : "";
    }

    @Override
    public boolean isInstalled() {
        // Installed means at least one service resolves this action in the default category; a
        // null context or an empty query result gives false.
        Intent intent = new Intent("com.sina.weibo.action.sdkidentity");
        intent.addCategory("android.intent.category.DEFAULT");
        final Context context = getAppContext();
        if (context != null) {
            final List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, 0);
            return list != null && !list.isEmpty();
        }
        return false;
    }
}
