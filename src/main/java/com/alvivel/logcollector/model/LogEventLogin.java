package com.alvivel.logcollector.model;

import com.google.gson.annotations.SerializedName;

/**
 * The "login" event, carrying the user who signed in.
 */
public class LogEventLogin extends LogEvent {

    @SerializedName("user")
    private LogUserInfo user;

    private LogEventLogin() {
        super("login");
    }

    public static LogEventLogin create() {
        return new LogEventLogin();
    }

    public void setUser(LogUserInfo user) {
        this.user = user;
    }
}
