package com.alvivel.android.alo7jwt.model;

import com.google.gson.annotations.SerializedName;

/**
 * The link between an account user and a third-party user, as a bind call creates it.
 */
public class AcctTPUser {

    @SerializedName("id")
    private String id;

    @SerializedName("userId")
    private String userId;

    @SerializedName("thirdPartyUser")
    private ThirdPartyTPUser thirdPartyUser;
}
