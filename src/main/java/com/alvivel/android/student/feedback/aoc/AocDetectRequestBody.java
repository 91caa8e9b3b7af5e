/*
 * Builds the device-check payload that is posted to the AOC detect endpoint. The payload combines
 * the caller's three check results and a memory figure with app and device facts that are read at
 * the moment of creation. The object has no setters, so create is the only way to fill it, and
 * Gson reads the fields by their names when it serialises the request.
 */
package com.alvivel.android.student.feedback.aoc;

import android.os.Build;

import com.alvivel.android.student.App;

import utils.AppVersionUtils;
import screen.ScreenUtil;

import device.DeviceIdProvider;

public class AocDetectRequestBody {

    private String deviceUuid;
    private boolean cameraIsNormal;
    private boolean microphoneIsNormal;
    private boolean networkIsNormal;
    private String appVersion;
    private String deviceType;
    private String deviceName;
    private String deviceBrand;
    private String osType;
    private String osVersion;
    private float memory;
    private String resolution;

    /**
     * The caller supplies memory, and it is stored unchanged with no unit conversion. isPad
     * selects the deviceType string, so true gives "PAD" and false gives "PHONE".
     */
    public static AocDetectRequestBody create(boolean cameraIsNormal, boolean microphoneIsNormal,
            boolean isPad, float memory, boolean networkIsNormal) {
        AocDetectRequestBody bodyData = new AocDetectRequestBody();

        bodyData.deviceUuid = DeviceIdProvider.getDeviceId();

        bodyData.cameraIsNormal = cameraIsNormal;
        bodyData.microphoneIsNormal = microphoneIsNormal;
        bodyData.networkIsNormal = networkIsNormal;
        bodyData.appVersion = AppVersionUtils.getVersionName(App.getAppContext());
        bodyData.deviceType = isPad ? "PAD" : "PHONE";
        bodyData.deviceName = Build.MODEL;
        bodyData.deviceBrand = Build.MANUFACTURER;
        bodyData.osType = "ANDROID";
        bodyData.osVersion = Build.VERSION.RELEASE;
        bodyData.memory = memory;
        // The value is joined as width*height, so a 1080 by 2340 screen gives "1080*2340".
        bodyData.resolution = ScreenUtil.getScreenWidth() + "*" + ScreenUtil.getScreenHeight();

        return bodyData;
    }
}
