package com.alvivel.android.library.model.share;

import android.text.TextUtils;

import com.alvivel.android.library.model.BaseJsonModel;

import java.util.List;

/**
 * A configured share: common data (type, title, text, imageUrl, url, mini program fields) for the
 * listed channels ("wechatSession", "wechatMoment", "qq"), per-channel data that overrides it, and
 * the page index logged with the share.
 */
public class CommShareData extends BaseJsonModel {

    private static final long serialVersionUID = 1L;

    private String type;
    private String title;
    private String text;
    private String imageUrl;
    private String url;
    private String wxUserName;
    private String wxPath;
    private int wxMiniProgramType;
    private String pageIndex;
    private List<String> channels;
    private ShareChannelData channelData;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getWxUserName() {
        return wxUserName;
    }

    public String getWxPath() {
        return wxPath;
    }

    public int getWxMiniProgramType() {
        return wxMiniProgramType;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public List<String> getChannels() {
        return channels;
    }

    public ShareChannelData getChannelData() {
        return channelData;
    }

    /**
     * Whether the common data is enough for its type.
     */
    public boolean isCommonValid() {
        if ("webPage".equalsIgnoreCase(type)) {
            return !TextUtils.isEmpty(url);
        }
        if ("wxMiniApp".equalsIgnoreCase(type)) {
            return !TextUtils.isEmpty(wxUserName);
        }
        if ("image".equalsIgnoreCase(type)) {
            return !TextUtils.isEmpty(imageUrl);
        }
        if ("text".equalsIgnoreCase(type)) {
            return !TextUtils.isEmpty(text);
        }
        return false;
    }

    /**
     * True when the common data or some channel's data can be shared.
     */
    public boolean isValidForShare() {
        if (isCommonValid()) {
            return true;
        }
        if (channelData == null) {
            return false;
        }
        return (channelData.getQq() != null && channelData.getQq().isValidForShare())
                || (channelData.getWechatMoment() != null && channelData.getWechatMoment().isValidForShare())
                || (channelData.getWechatSession() != null && channelData.getWechatSession().isValidForShare());
    }
}
