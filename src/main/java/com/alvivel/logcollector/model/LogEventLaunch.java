package com.alvivel.logcollector.model;

import com.google.gson.annotations.SerializedName;

/**
 * The "launch" event: the app, the device and, when known, the user.
 */
public class LogEventLaunch extends LogEvent {

    @SerializedName("app")
    private LogAppInfo app;

    @SerializedName("user")
    private LogUserInfo user;

    @SerializedName("dev")
    private LogDeviceInfo dev;

    private LogEventLaunch(String bizType) {
        super("launch", bizType);
    }

    /**
     * A null biz type falls back to the collector's default one.
     */
    public static LogEventLaunch createByBizType(String bizType) {
        return new LogEventLaunch(bizType);
    }

    public void setApp(LogAppInfo app) {
        this.app = app;
    }

    public void setUser(LogUserInfo user) {
        this.user = user;
    }

    public void setDev(LogDeviceInfo dev) {
        this.dev = dev;
    }
}
