package com.alvivel.android.library.model;

import android.text.TextUtils;

/**
 * A web page share set by H5 through "alo7_invokeNativeShare": {"data":{"title","content","url",
 * "image","pageIndex"}}.
 */
public class WebShareModel extends BaseJsonModel {

    private static final long serialVersionUID = 1L;

    private String type;
    private Data data;

    public String getType() {
        return type;
    }

    public Data getData() {
        return data;
    }

    /**
     * A page can be shared once it has a URL.
     */
    public boolean isValidForShare() {
        return data != null && !TextUtils.isEmpty(data.getUrl());
    }

    /**
     * The page to share.
     */
    public static class Data extends BaseJsonModel {

        private static final long serialVersionUID = 1L;

        private String title;
        private String content;
        private String url;
        private String image;
        private String pageIndex;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public String getImage() {
            return image;
        }

        public String getPageIndex() {
            return pageIndex;
        }
    }
}
