package com.alvivel.logcollector.model;

import android.os.Build;

import com.alvivel.logcollector.LogCollector;
import com.google.gson.annotations.SerializedName;

/**
 * The device a launch happens on. The collector's device id and the OS and hardware names are
 * filled in at construction; the type ("phone", "pad", ...) and a device uuid are set by the
 * caller.
 */
public class LogDeviceInfo {

    @SerializedName("id")
    private final String id;

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("type")
    private String type;

    @SerializedName("os")
    private final String os = "android";

    @SerializedName("os_version")
    private final String osVersion = Build.VERSION.RELEASE;

    @SerializedName("brand")
    private final String brand = Build.BRAND;

    @SerializedName("model")
    private final String model = Build.MODEL;

    public LogDeviceInfo() {
        id = LogCollector.getDeviceId();
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setType(String type) {
        this.type = type;
    }
}
