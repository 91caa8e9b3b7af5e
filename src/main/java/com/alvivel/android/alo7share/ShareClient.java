package com.alvivel.android.alo7share;

import android.content.Context;

import com.alvivel.android.alo7share.platform.InnerParameters;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide share settings: the application context and each platform's developer settings,
 * keyed by platform name ("wechatSession", "qq", "weiBo"). Set up once with init before sharing.
 */
public final class ShareClient {

    public static boolean DEBUG = false;

    private static final ShareClient INSTANCE = new ShareClient();

    private Context appContext;
    private final Map<String, Object> weChatPlatformDevInfo = new HashMap<>();
    private final Map<String, Object> qqDevInfo = new HashMap<>();
    private final Map<String, Object> weiBoDevInfo = new HashMap<>();

    private ShareClient() {
    }

    public static ShareClient getInstance() {
        return INSTANCE;
    }

    public synchronized ShareClient init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
        return this;
    }

    /**
     * Registers a platform's settings; WeChat Moments shares the "wechatSession" entry.
     */
    public synchronized ShareClient addDevInfo(String platformName, InnerParameters parameters) {
        if ("qq".equals(platformName)) {
            qqDevInfo.put(platformName, parameters);
        } else if ("weiBo".equals(platformName)) {
            weiBoDevInfo.put(platformName, parameters);
        } else {
            weChatPlatformDevInfo.put(platformName, parameters);
        }
        return this;
    }

    public Context getAppContext() {
        return appContext;
    }

    public Map<String, Object> getWeChatPlatformDevInfo() {
        return weChatPlatformDevInfo;
    }

    public Map<String, Object> getQqDevInfo() {
        return qqDevInfo;
    }

    public Map<String, Object> getWeiBoDevInfo() {
        return weiBoDevInfo;
    }
}
