/*
 * Captures the phone's platform, manufacturer, model, OS release, screen size and supported ABIs
 * for a detection report. All values are read when the object is constructed, and the setters can
 * override them.
 */
package com.alvivel.android.student.feedback.model.bean;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

import screen.ScreenUtil;

public class DetectDevice {
    private String platform = "Android";
    private String device = Build.MANUFACTURER;
    @SerializedName("name")
    private String model = Build.MODEL;
    private String version = Build.VERSION.RELEASE;
    /**
     * The size is formatted as width*height, for example "1080*2340".
     */
    private String resolution = ScreenUtil.getScreenWidth() + "*" + ScreenUtil.getScreenHeight();
    /**
     * Arrays.toString gives a bracketed list such as "[arm64-v8a, armeabi-v7a]".
     */
    private String code = Arrays.toString(Build.SUPPORTED_ABIS);

    public String getCode() {
        return code;
    }

    public String getDevice() {
        return device;
    }

    public String getModel() {
        return model;
    }

    public String getPlatform() {
        return platform;
    }

    public String getResolution() {
        return resolution;
    }


    public String getVersion() {
        return version;
    }


    public void setCode(String code) {
        this.code = code;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setModel(String model) {
        this.model = model;
    }


    public void setPlatform(String platform) {
        this.platform = platform;
    }


    public void setResolution(String resolution) {
        this.resolution = resolution;
    }


    public void setVersion(String version) {
        this.version = version;
    }


}
