package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

/**
 * A media resource (picture, video or voice) known by its url.
 */
public class MediaRes extends BaseJsonModel {

    private String url;

    public MediaRes() {
    }

    public MediaRes(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
