/*
 * Holds a mobile phone number, an app id and a path read as JSON; it has no identity of its own.
 */
package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

public class PictureBookProgram extends BaseJsonModel {

    private String mobilePhone;
    private String appid;
    private String path;

    public String getAppid() {
        return appid;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getPath() {
        return path;
    }

    /**
     * Always null, so any code that keys or compares models by id cannot tell instances apart.
     */
    @Override
    public String getId() {
        return null;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
