/*
 * Process-wide relay between the platforms and the caller's ShareEngineListener. Platforms report
 * through this singleton, which passes each event to the current listener and then clears it. A
 * listener therefore receives at most one cancel, complete or error per registration. Events that
 * arrive while no listener is set are dropped.
 */
package com.alvivel.android.alo7share.platform;

import com.alvivel.android.alo7share.BaseShareResp;
import com.alvivel.android.alo7share.ShareEngineListener;

public class ShareEngineListenerManager implements ShareEngineListener {
    private String platformName;
    private ShareEngineListener mShareEngineListener;

    private ShareEngineListenerManager() {
    }

    /**
     * Holder-class idiom: the instance is created on first access, and class initialization makes
     * it visible to every thread.
     */
    public static ShareEngineListenerManager getInstance() {
        return DShareEngineListenerHolder.getSingleton();
    }

    public String getPlatformName() {
        return platformName;
    }

    @Override
    public void onCancel(Platform platform) {
        if (mShareEngineListener != null) {
            mShareEngineListener.onCancel(platform);
            mShareEngineListener = null;
        }
    }

    @Override
    public void onComplete(Platform platform, BaseShareResp baseShareResp) {
        if (mShareEngineListener != null) {
            mShareEngineListener.onComplete(platform, baseShareResp);
            mShareEngineListener = null;
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        if (mShareEngineListener != null) {
            mShareEngineListener.onError(platform, i, throwable);
            mShareEngineListener = null;
        }
    }

    /**
     * Only stored for getPlatformName; the forwarding methods don't read it.
     */
    public void setCurrentPlatform(String name) {
        platformName = name;
    }

    /**
     * Has to be set again before each operation, because every forwarded event clears it.
     */
    public void setShareEngineListener(ShareEngineListener listener) {
        mShareEngineListener = listener;
    }

    private static final class DShareEngineListenerHolder {
        private static final ShareEngineListenerManager instance = new ShareEngineListenerManager();

        static ShareEngineListenerManager getSingleton() {
            return instance;
        }
    }
}
