package com.alvivel.android.alo7share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.alvivel.android.alo7share.model.CommonModel;
import com.alvivel.android.alo7share.model.QQModel;
import com.alvivel.android.alo7share.model.ShareModel;
import com.alvivel.android.alo7share.model.WechatModel;
import com.alvivel.android.alo7share.model.WechatMomentModel;
import com.alvivel.android.alo7share.platform.NotInstalledException;
import com.alvivel.android.alo7share.platform.Platform;
import com.alvivel.android.alo7share.platform.QQPlatform;
import com.alvivel.android.alo7share.platform.ShareEngineListenerManager;
import com.alvivel.android.alo7share.platform.WeChatMomentPlatform;
import com.alvivel.android.alo7share.platform.WeChatSessionPlatform;
import com.alvivel.android.alo7share.platform.WeiBoPlatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Entry point for sharing and third-party login. {@link #create()} shares straight to one
 * platform; {@link #createBuilder(Context)} shares a {@link ShareModel} through a share panel the
 * user picks a platform in.
 *
 * <p>Channels (platform names): "wechatSession" (WeChat chat), "wechatMoment" (WeChat Moments),
 * "qq", and "weiBo" for login. The listener of a call hears its outcome once, through
 * {@link ShareEngineListenerManager}. A platform whose app is not installed reports
 * {@link #ERROR_NOT_INSTALLED} to onError and sends nothing.
 */
public class Alo7Share {

    public static final String CHANNEL_WECHAT_SESSION = "wechatSession";
    public static final String CHANNEL_WECHAT_MOMENT = "wechatMoment";
    public static final String CHANNEL_QQ = "qq";
    public static final String CHANNEL_WEIBO = "weiBo";

    /**
     * onError code when the platform's app is missing; the platforms themselves report -1 (an
     * exception), -3 (the request was refused) and -4 (nothing to send).
     */
    public static final int ERROR_NOT_INSTALLED = -2;

    private ShareEngineListener shareEngineListener;

    protected Alo7Share() {
    }

    public static Alo7Share create() {
        return new Alo7Share();
    }

    public static Builder createBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * The listener for the calls made through this instance; null for none.
     */
    public Alo7Share setShareEngineListener(ShareEngineListener listener) {
        this.shareEngineListener = listener;
        return this;
    }

    /**
     * False for a name that is not one of the channels.
     */
    public boolean isPlatformInstalled(String platformName) {
        Platform platform = findPlatform(platformName);
        return platform != null && platform.isInstalled();
    }

    public void shareWeChat(WechatModel wechatModel) {
        WeChatSessionPlatform platform = WeChatSessionPlatform.getInstance();
        if (startShare(platform) && wechatModel != null) {
            platform.share(wechatModel);
        }
    }

    public void shareWeChatMoment(WechatMomentModel wechatMomentModel) {
        WeChatMomentPlatform platform = WeChatMomentPlatform.getInstance();
        if (startShare(platform) && wechatMomentModel != null) {
            platform.share(wechatMomentModel);
        }
    }

    public void shareQQ(QQModel qqModel) {
        QQPlatform platform = QQPlatform.getInstance();
        if (startShare(platform) && qqModel != null) {
            platform.share(qqModel);
        }
    }

    /**
     * Shares a channel-neutral model to one channel, turned into that channel's model. Moments
     * take no mini program, so a mini-program model goes there as its web page; an unknown channel
     * does nothing.
     */
    public void shareCommon(String channel, CommonModel commonModel) {
        if (commonModel == null) {
            return;
        }
        if (CHANNEL_WECHAT_SESSION.equals(channel)) {
            shareWeChat(toWechatModel(commonModel));
        } else if (CHANNEL_WECHAT_MOMENT.equals(channel)) {
            shareWeChatMoment(toWechatMomentModel(commonModel));
        } else if (CHANNEL_QQ.equals(channel)) {
            shareQQ(toQQModel(commonModel));
        }
    }

    /**
     * Opens the mini program named by the model's wxUserName, at wxPath.
     */
    public void openWeChatMiniProgram(WechatModel wechatModel) {
        WeChatSessionPlatform platform = WeChatSessionPlatform.getInstance();
        if (prepare(platform) && wechatModel != null) {
            platform.openWeChatMiniProgram(wechatModel);
        }
    }

    /**
     * Asks WeChat for an authorization; on success the listener's onComplete gets a WxAuthResp
     * carrying the code, e.g. for an OAuth login with the account service.
     */
    public void weChatLogin(String scope, String state) {
        WeChatSessionPlatform platform = WeChatSessionPlatform.getInstance();
        if (prepare(platform)) {
            platform.login(scope, state);
        }
    }

    public void weiBoLogin() {
        WeiBoPlatform platform = WeiBoPlatform.getInstance();
        if (prepare(platform)) {
            platform.authorize();
        }
    }

    /**
     * Installs this call's listener and tells it the share starts; false when the platform's app
     * is missing (already reported).
     */
    private boolean startShare(Platform platform) {
        ShareEngineListener listener = shareEngineListener;
        if (listener instanceof SimpleShareEngineListener) {
            ((SimpleShareEngineListener) listener).onTrigger(platform);
        }
        return prepare(platform);
    }

    private boolean prepare(Platform platform) {
        ShareEngineListenerManager manager = ShareEngineListenerManager.getInstance();
        // Replaced on every call, so a listener of an earlier call never hears this one.
        manager.setShareEngineListener(shareEngineListener);
        manager.setCurrentPlatform(platform.getName());
        if (!platform.isInstalled()) {
            manager.onError(platform, ERROR_NOT_INSTALLED, NotInstalledException.create());
            return false;
        }
        return true;
    }

    private static Platform findPlatform(String name) {
        if (CHANNEL_WECHAT_SESSION.equals(name)) {
            return WeChatSessionPlatform.getInstance();
        }
        if (CHANNEL_WECHAT_MOMENT.equals(name)) {
            return WeChatMomentPlatform.getInstance();
        }
        if (CHANNEL_QQ.equals(name)) {
            return QQPlatform.getInstance();
        }
        if (CHANNEL_WEIBO.equals(name)) {
            return WeiBoPlatform.getInstance();
        }
        return null;
    }

    private static WechatModel toWechatModel(CommonModel model) {
        return new WechatModel.WechatTypeBuilder(model.getType())
                .setTitle(model.getTitle())
                .setText(model.getText())
                .setImagePath(model.getImagePath())
                .setImageUrl(model.getImageUrl())
                .setImageData(model.getImageData())
                .setUrl(model.getUrl())
                .setWxUserName(model.getWxUserName())
                .setWxPath(model.getWxPath())
                .setWxMiniProgramType(model.getWxMiniProgramType())
                .build();
    }

    private static WechatMomentModel toWechatMomentModel(CommonModel model) {
        String type = "wxMiniApp".equalsIgnoreCase(model.getType()) ? "webPage" : model.getType();
        return new WechatMomentModel.WechatMomentTypeBuilder(type)
                .setTitle(model.getTitle())
                .setText(model.getText())
                .setImagePath(model.getImagePath())
                .setImageUrl(model.getImageUrl())
                .setImageData(model.getImageData())
                .setUrl(model.getUrl())
                .build();
    }

    private static QQModel toQQModel(CommonModel model) {
        String type = "wxMiniApp".equalsIgnoreCase(model.getType()) ? "webPage" : model.getType();
        return new QQModel.QQTypeBuilder(type)
                .setTitle(model.getTitle())
                .setText(model.getText())
                .setImagePath(model.getImagePath())
                .setImageUrl(model.getImageUrl())
                .setTitleUrl(model.getUrl())
                .build();
    }

    /**
     * Shares a {@link ShareModel}. The channels offered are those the model has data for: its
     * WeChat, Moments and QQ models, and the channels its common model names. With one channel and
     * no custom panel the share goes out at once; otherwise a panel lists the channels (the
     * default one, or the {@link Panel} set). Channels handed to
     * {@link #setInterceptor(List, ShareInterceptor)} are not shared when picked: the interceptor
     * gets the channel and a chain to share with when it is ready.
     */
    public static final class Builder {

        private static final List<String> PANEL_CHANNELS = Collections.unmodifiableList(
                Arrays.asList(CHANNEL_WECHAT_SESSION, CHANNEL_WECHAT_MOMENT, CHANNEL_QQ));

        private final Context context;
        private ShareModel shareModel;
        private ShareEngineListener shareEngineListener;
        private List<String> interceptedChannels = Collections.emptyList();
        private ShareInterceptor interceptor;
        private Panel panel;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setShareModel(ShareModel shareModel) {
            this.shareModel = shareModel;
            return this;
        }

        public Builder setShareEngineListener(ShareEngineListener listener) {
            this.shareEngineListener = listener;
            return this;
        }

        public Builder setInterceptor(List<String> channels, ShareInterceptor interceptor) {
            this.interceptedChannels = channels == null
                    ? Collections.<String>emptyList() : new ArrayList<>(channels);
            this.interceptor = interceptor;
            return this;
        }

        /**
         * A panel of the caller's own instead of the default list.
         */
        public Builder setPanel(Panel panel) {
            this.panel = panel;
            return this;
        }

        /**
         * Does nothing without a model or when the model has data for no channel.
         */
        public void share() {
            if (shareModel == null) {
                return;
            }
            List<String> channels = availableChannels();
            if (channels.isEmpty()) {
                return;
            }
            final ShareInterceptor.Chain direct = new ChannelChain(false);
            final ShareInterceptor.Chain picked = new ChannelChain(true);
            if (panel != null) {
                Dialog dialog = panel.buildDialog(new Panel.Params(context, picked, shareModel));
                if (dialog != null) {
                    dialog.show();
                }
                return;
            }
            if (channels.size() == 1) {
                pick(channels.get(0), direct);
                return;
            }
            showDefaultPanel(channels, direct);
        }

        private List<String> availableChannels() {
            List<String> channels = new ArrayList<>();
            CommonModel common = shareModel.getCommonModel();
            List<String> commonChannels = common == null
                    ? Collections.<String>emptyList() : common.getChannels();
            for (String channel : PANEL_CHANNELS) {
                if (modelFor(channel) != null || commonChannels.contains(channel)) {
                    channels.add(channel);
                }
            }
            return channels;
        }

        private Object modelFor(String channel) {
            if (CHANNEL_WECHAT_SESSION.equals(channel)) {
                return shareModel.getWechatModel();
            }
            if (CHANNEL_WECHAT_MOMENT.equals(channel)) {
                return shareModel.getWechatMoment();
            }
            if (CHANNEL_QQ.equals(channel)) {
                return shareModel.getQqModel();
            }
            return null;
        }

        private void showDefaultPanel(final List<String> channels, final ShareInterceptor.Chain direct) {
            String[] labels = new String[channels.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = labelOf(channels.get(i));
            }
            new AlertDialog.Builder(context)
                    .setItems(labels, (dialog, which) -> {
                        dialog.dismiss();
                        pick(channels.get(which), direct);
                    })
                    .setCancelable(true)
                    .show();
        }

        private static String labelOf(String channel) {
            if (CHANNEL_WECHAT_SESSION.equals(channel)) {
                return "WeChat friends";
            }
            if (CHANNEL_WECHAT_MOMENT.equals(channel)) {
                return "WeChat Moments";
            }
            return "QQ";
        }

        /**
         * The user picked channel: hand it to the interceptor, or share the model's data for it.
         */
        private void pick(String channel, ShareInterceptor.Chain direct) {
            if (isIntercepted(channel)) {
                interceptor.intercept(channel, direct);
                return;
            }
            Alo7Share share = newShare();
            if (CHANNEL_WECHAT_SESSION.equals(channel) && shareModel.getWechatModel() != null) {
                share.shareWeChat(shareModel.getWechatModel());
            } else if (CHANNEL_WECHAT_MOMENT.equals(channel) && shareModel.getWechatMoment() != null) {
                share.shareWeChatMoment(shareModel.getWechatMoment());
            } else if (CHANNEL_QQ.equals(channel) && shareModel.getQqModel() != null) {
                share.shareQQ(shareModel.getQqModel());
            } else {
                share.shareCommon(channel, shareModel.getCommonModel());
            }
        }

        private boolean isIntercepted(String channel) {
            return interceptor != null && interceptedChannels.contains(channel);
        }

        private Alo7Share newShare() {
            return Alo7Share.create().setShareEngineListener(shareEngineListener);
        }

        /**
         * Shares the given models. The panel's chain still applies the interceptor; the
         * interceptor's chain shares at once.
         */
        private final class ChannelChain implements ShareInterceptor.Chain {

            private final boolean intercepting;

            ChannelChain(boolean intercepting) {
                this.intercepting = intercepting;
            }

            private boolean divert(String channel) {
                if (intercepting && isIntercepted(channel)) {
                    interceptor.intercept(channel, new ChannelChain(false));
                    return true;
                }
                return false;
            }

            @Override
            public void shareWeChat(WechatModel wechatModel) {
                if (!divert(CHANNEL_WECHAT_SESSION)) {
                    newShare().shareWeChat(wechatModel);
                }
            }

            @Override
            public void shareWeChatMoment(WechatMomentModel wechatMomentModel) {
                if (!divert(CHANNEL_WECHAT_MOMENT)) {
                    newShare().shareWeChatMoment(wechatMomentModel);
                }
            }

            @Override
            public void shareQQ(QQModel qqModel) {
                if (!divert(CHANNEL_QQ)) {
                    newShare().shareQQ(qqModel);
                }
            }
        }
    }
}
