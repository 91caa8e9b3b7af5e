/*
 * Lazily created singleton for sharing to QQ. share stores the QQModel, which getQqModel returns,
 * and then starts QQShareActivity in a new task. The app id comes from the "qq" entry of the
 * client's QQ dev info, and installation is checked by looking up the QQ package.
 */
package com.alvivel.android.alo7share.platform;

import android.content.Context;
import android.content.Intent;

import com.alvivel.android.alo7share.ShareClient;
import com.alvivel.android.alo7share.model.QQModel;
import com.alvivel.android.alo7share.platform.ui.QQShareActivity;

public final class QQPlatform extends Platform {
    private static volatile QQPlatform singleton;

    private QQModel qqModel;

    private QQPlatform() {
    }

    /**
     * Double-checked locking; because the field is volatile, other threads see the instance only
     * once it is fully built.
     */
    public static QQPlatform getInstance() {
        if (singleton == null) {
            synchronized (QQPlatform.class) {
                if (singleton == null) {
                    singleton = new QQPlatform();
                }
            }
        }
        return singleton;
    }

    /**
     * A null context is reported as -4 instead of crashing. FLAG_ACTIVITY_NEW_TASK is required
     * because this context may not be an Activity.
     */
    private void startQQShareActivity() {
        final Context context = getAppContext();
        if (context == null) {
            final ShareEngineListenerManager manager = ShareEngineListenerManager.getInstance();
            manager.onError(this, -4, new NullPointerException("The app " +
                    "context can't be null!"));
            return;
        }
        Intent requestIntent = new Intent();
        requestIntent.setClass(context, QQShareActivity.class);
        requestIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(requestIntent);
    }

    @Override
    public Context getAppContext() {
        return ShareClient.getInstance().getAppContext();
    }

    @Override
    public String getAppId() {
        final String name = getName();
        final InnerParameters parameters = (InnerParameters) ShareClient.getInstance().getQqDevInfo().get(name);
        return parameters != null ? parameters.appKey : "";
    }

    public QQModel getQqModel() {
        return qqModel;
    }

    @Override
    public String getName() {
        return "qq";
    }

    @Override
    public boolean isInstalled() {
        // getPackageInfo throws when the package is absent; any exception, including one from a
        // null context, counts as not installed.
        final String packageQQ = "com.tencent.mobileqq";
        boolean flag = true;
        try {
            getAppContext().getPackageManager().getPackageInfo(packageQQ, 0);
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * The model is stored before the activity starts, and the next share call replaces it.
     */
    public void share(QQModel qqModel) {
        this.qqModel = qqModel;
        startQQShareActivity();
    }
}
