package com.alvivel.android.alo7share.platform;

/**
 * A platform's developer settings: the app key, and for Weibo the redirect URL and scope.
 */
public class InnerParameters {

    public final String appKey;
    public final String wbRedirectUrl;
    public final String wbScope;

    public InnerParameters(String appKey) {
        this(appKey, "", "");
    }

    public InnerParameters(String appKey, String wbRedirectUrl, String wbScope) {
        this.appKey = appKey == null ? "" : appKey;
        this.wbRedirectUrl = wbRedirectUrl == null ? "" : wbRedirectUrl;
        this.wbScope = wbScope == null ? "" : wbScope;
    }
}
