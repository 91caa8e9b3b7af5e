/*
 * Shares a work as a web page to three fixed channels through Alo7Share, taking its content from a
 * ShareListener's DataHolder. States go out in order: PREPARE, then FAILED at once when there is
 * no URL, otherwise READY after the share panel is launched, with SUCCESS, CANCEL or FAILED from
 * the engine callbacks. An optional engine listener receives each engine callback before the
 * matching state. One lazily created instance serves all callers.
 */
package com.alvivel.android.quavanix.share;

import android.content.Context;
import android.text.TextUtils;

import com.alvivel.android.alo7share.Alo7Share;
import com.alvivel.android.alo7share.BaseShareResp;
import com.alvivel.android.alo7share.SimpleShareEngineListener;
import com.alvivel.android.alo7share.model.CommonModel;
import com.alvivel.android.alo7share.model.ShareModel;
import com.alvivel.android.alo7share.platform.Platform;
import com.alvivel.android.quavanix.QuavaNixResources;

import java.util.Arrays;
import java.util.List;

import model.DataHolder;

/**
 * Shares a sing-dance work as a web page to WeChat, WeChat moments or QQ. The page supplies the
 * content through ShareListener.getShareParams and hears the share's progress.
 */
public class QuavaNixShare {

    /**
     * Every share offers the same three channels.
     */
    private static final List<String> CHANNELS = Arrays.asList(
        Alo7Share.CHANNEL_WECHAT_SESSION, Alo7Share.CHANNEL_WECHAT_MOMENT, Alo7Share.CHANNEL_QQ);

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built
     * instance.
     */
    private static volatile QuavaNixShare instance;

    /**
     * Takes the lock only while no instance exists yet.
     */
    public static QuavaNixShare getInstance() {
        if (instance == null) {
            synchronized (QuavaNixShare.class) {
                if (instance == null) {
                    instance = new QuavaNixShare();
                }
            }
        }
        return instance;
    }

    /**
     * Shows the share panel for the listener's work. Without a work url the share fails at once.
     */
    public void share(final ShareListener listener, final SimpleShareEngineListener engineListener) {
        listener.onShareStateChanged(ShareState.PREPARE);
        DataHolder params = listener.getShareParams();
        // getSixth is the page URL; null params or an empty URL end the share at FAILED without
        // showing the panel.
        if (params == null || TextUtils.isEmpty(params.getSixth())) {
            listener.onShareStateChanged(ShareState.FAILED);
            return;
        }
        // Title from getThird and text from getSecond, each falling back to the shared content
        // string when empty; getFourth is passed as the image URL unchanged.
        String title = TextUtils.isEmpty(params.getThird())
            ? QuavaNixResources.getShareContent() : params.getThird();
        String text = TextUtils.isEmpty(params.getSecond())
            ? QuavaNixResources.getShareContent() : params.getSecond();
        CommonModel commonModel = new CommonModel.CommonWebPageBuilder()
            .setChannels(CHANNELS)
            .setUrl(params.getSixth())
            .setTitle(title)
            .setText(text)
            .setImageUrl(params.getFourth())
            .build();
        ShareModel shareModel = new ShareModel.ShareModelBuilder().setCommonModel(commonModel).build();
        Alo7Share.createBuilder(listener.getContext())
            .setShareModel(shareModel)
            .setShareEngineListener(new SimpleShareEngineListener() {
                @Override
                public void onTrigger(Platform platform) {
                    if (engineListener != null) {
                        engineListener.onTrigger(platform);
                    }
                }

                @Override
                public void onComplete(Platform platform, BaseShareResp baseShareResp) {
                    if (engineListener != null) {
                        engineListener.onComplete(platform, baseShareResp);
                    }
                    listener.onShareStateChanged(ShareState.SUCCESS);
                }

                @Override
                public void onCancel(Platform platform) {
                    if (engineListener != null) {
                        engineListener.onCancel(platform);
                    }
                    listener.onShareStateChanged(ShareState.CANCEL);
                }

                @Override
                public void onError(Platform platform, int errorCode, Throwable throwable) {
                    if (engineListener != null) {
                        engineListener.onError(platform, errorCode, throwable);
                    }
                    listener.onShareStateChanged(ShareState.FAILED);
                }
            })
            .share();
        // Sent only after share() has returned.
        listener.onShareStateChanged(ShareState.READY);
    }

    /**
     * Where a share stands: content being built, panel shown, then one of the outcomes.
     */
    public enum ShareState {
        /**
         * Always the first state of a share call.
         */
        PREPARE,
        READY,
        SUCCESS,
        CANCEL,
        /**
         * From an engine error, or at once when params or URL are missing.
         */
        FAILED
    }

    /**
     * The page that shares: gives the content and the context, and hears the state.
     */
    public interface ShareListener {

        /**
         * May return null, which counts as a failed share.
         */
        DataHolder getShareParams();

        /**
         * The context the Alo7Share builder is created with.
         */
        Context getContext();

        void onShareStateChanged(ShareState state);
    }
}
