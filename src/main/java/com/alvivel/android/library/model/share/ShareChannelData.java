/*
 * Groups optional share data for QQ, WeChat Moments and WeChat chats; any of the three may be
 * absent.
 */
package com.alvivel.android.library.model.share;

import com.alvivel.android.library.model.BaseJsonModel;

/**
 * Per-channel share data; a channel left out uses the common data.
 */
public class ShareChannelData extends BaseJsonModel {

    private static final long serialVersionUID = 1L;

    /**
     * Null when that channel was not given; CommShareData.isValidForShare checks for that before
     * use.
     */
    private ChannelQQ qq;
    private ChannelWeChatMoment wechatMoment;
    private ChannelWeChatSession wechatSession;

    public ChannelQQ getQq() {
        return qq;
    }

    public ChannelWeChatMoment getWechatMoment() {
        return wechatMoment;
    }

    public ChannelWeChatSession getWechatSession() {
        return wechatSession;
    }
}
