/*
 * Gson model of the user attached to launch and login events, serialized under the keys open_id,
 * uuid, passport_id and user_type. createById fills open_id and user_type; uuid and passport_id
 * come from the setters and stay null when not set.
 */
package com.alvivel.logcollector.model;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user a launch or login event belongs to.
 */
public class LogUserInfo {

    @SerializedName("open_id")
    private String openId;

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("passport_id")
    private String passportId;

    @SerializedName("user_type")
    private String userType;

    public static LogUserInfo createById(String openId, String userType) {
        LogUserInfo user = new LogUserInfo();
        user.openId = openId;
        user.userType = userType;
        return user;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }
}
