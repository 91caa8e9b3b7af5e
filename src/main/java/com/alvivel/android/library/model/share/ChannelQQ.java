package com.alvivel.android.library.model.share;

import android.text.TextUtils;

import com.alvivel.android.library.model.BaseJsonModel;

/**
 * What to share to QQ (url is the link the title opens) and the page index logged for it.
 */
public class ChannelQQ extends BaseJsonModel {

    private static final long serialVersionUID = 1L;

    private String type;
    private String title;
    private String text;
    private String imageUrl;
    private String url;
    private String pageIndex;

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

    /**
     * Whether the data is enough for its type: a URL for "webPage", an image for "image", text
     * for "text".
     */
    public boolean isValidForShare() {
        if ("webPage".equalsIgnoreCase(type)) {
            return !TextUtils.isEmpty(url);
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
