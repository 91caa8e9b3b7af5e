package com.alvivel.android.alo7share.platform;

import android.content.Context;

/**
 * A share target. Listeners tell the targets apart by {@link #getName()}: "wechatSession",
 * "wechatMoment", "qq" or "weiBo".
 */
public abstract class Platform {

    protected Platform() {
    }

    public abstract String getName();

    /**
     * The application context the platform's SDK works with.
     */
    public abstract Context getAppContext();

    /**
     * The app's id at the platform, an empty string when none is configured.
     */
    public abstract String getAppId();

    /**
     * Whether the platform's app is on this device.
     */
    public abstract boolean isInstalled();
}
