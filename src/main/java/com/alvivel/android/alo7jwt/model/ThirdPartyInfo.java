package com.alvivel.android.alo7jwt.model;

import com.google.gson.annotations.SerializedName;

/**
 * One third-party account bound to an account user, e.g. platform "wechat_uapp".
 */
public class ThirdPartyInfo {

    @SerializedName("id")
    private String id;

    @SerializedName("platform")
    private String platform;

    @SerializedName("nickname")
    private String nickname;

    public String getPlatform() {
        return platform;
    }
}
