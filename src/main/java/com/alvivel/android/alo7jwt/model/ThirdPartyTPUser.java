package com.alvivel.android.alo7jwt.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user of a third-party platform as the account service keeps it: the platform's ids and the
 * profile read from it at authorization.
 */
public class ThirdPartyTPUser {

    @SerializedName("id")
    private String id;

    @SerializedName("platform")
    private String platform;

    @SerializedName("openId")
    private String openId;

    @SerializedName("unionId")
    private String unionId;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("avatarUrl")
    private String avatarUrl;
}
