package com.alvivel.android.library.model.share;

import android.text.TextUtils;

import com.alvivel.android.library.model.BaseJsonModel;

/**
 * What to share to a WeChat chat, a mini program too, and the page index logged for it.
 */
public class ChannelWeChatSession extends BaseJsonModel {

    private static final long serialVersionUID = 1L;

    private String type;
    private String title;
    private String text;
    private String imageUrl;
    private String url;
    private String pageIndex;
    private String wxUserName;
    private String wxPath;
    private int wxMiniProgramType;

    public String getType() {
        return type;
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

    public String getPageIndex() {
        return pageIndex;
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

    /**
     * Whether the data is enough for its type: a URL for "webPage", a mini program id for
     * "wxMiniApp", an image for "image", text for "text".
     */
    public boolean isValidForShare() {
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
}
