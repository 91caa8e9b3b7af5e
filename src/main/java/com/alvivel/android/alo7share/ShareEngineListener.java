package com.alvivel.android.alo7share;

import com.alvivel.android.alo7share.platform.Platform;

/**
 * Hears the outcome of a share or an authorization on a platform.
 */
public interface ShareEngineListener {

    void onCancel(Platform platform);

    void onComplete(Platform platform, BaseShareResp baseShareResp);

    void onError(Platform platform, int errorCode, Throwable throwable);
}
