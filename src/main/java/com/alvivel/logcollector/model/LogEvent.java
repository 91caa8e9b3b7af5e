package com.alvivel.logcollector.model;

import com.alvivel.logcollector.LogCollector;
import com.google.gson.annotations.SerializedName;

/**
 * One collected log entry, as it is stored and uploaded (serialized with Gson). It records the
 * session and the time it was created in; without a business type it takes the collector's
 * default one.
 */
public class LogEvent {

    @SerializedName("name")
    private final String name;

    @SerializedName("business_type")
    private final String bizType;

    @SerializedName("session_id")
    private final String sessionId;

    @SerializedName("time")
    private final long time;

    @SerializedName("params")
    private LogDataMap params;

    public LogEvent(String name) {
        this(name, null);
    }

    public LogEvent(String name, String bizType) {
        this.name = name;
        this.bizType = bizType != null ? bizType : LogCollector.getDefaultBizType();
        this.sessionId = LogCollector.getSessionId();
        this.time = System.currentTimeMillis();
    }

    public void setParams(LogDataMap params) {
        this.params = params;
    }
}
