package com.alvivel.android.alo7share;

import com.alvivel.android.alo7share.platform.Platform;

/**
 * A share listener with empty callbacks, to override only the ones needed. It also hears
 * {@link #onTrigger}: the moment a share to a platform starts, before the platform answers.
 */
public class SimpleShareEngineListener implements ShareEngineListener {

    /**
     * A share to platform is about to be sent (e.g. the user picked it in the share panel).
     */
    public void onTrigger(Platform platform) {
    }

    @Override
    public void onCancel(Platform platform) {
    }

    @Override
    public void onComplete(Platform platform, BaseShareResp baseShareResp) {
    }

    @Override
    public void onError(Platform platform, int errorCode, Throwable throwable) {
    }
}
