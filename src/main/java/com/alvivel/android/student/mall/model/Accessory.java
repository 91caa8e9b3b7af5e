package com.alvivel.android.student.mall.model;

import com.alvivel.android.library.model.BaseJsonModel;

/**
 * The accessory (e.g. an avatar decoration) a mall purchase gives the user.
 */
public class Accessory extends BaseJsonModel {

    private static final long serialVersionUID = 1L;

    private String accessoryId;

    private String url;

    public String getAccessoryId() {
        return accessoryId;
    }

    public String getUrl() {
        return url;
    }
}
