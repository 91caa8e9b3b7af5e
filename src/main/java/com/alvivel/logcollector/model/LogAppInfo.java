package com.alvivel.logcollector.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alvivel.logcollector.LogCollector;
import com.google.gson.annotations.SerializedName;

/**
 * The host app as it runs now: the name, channel and environment set on the collector's Builder,
 * plus the package and its version read from the package manager.
 */
public class LogAppInfo {

    @SerializedName("name")
    private final String name;

    @SerializedName("channel")
    private final String channel;

    @SerializedName("env")
    private final String env;

    @SerializedName("package_name")
    private String packageName;

    @SerializedName("version_name")
    private String versionName;

    @SerializedName("version_code")
    private int versionCode;

    public LogAppInfo() {
        name = LogCollector.getHostAppName();
        channel = LogCollector.getHostAppChannel();
        env = LogCollector.getHostAppEnv();
        Context context = LogCollector.getContext();
        packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException ignore) {
            // The own package is always installed; the version just stays unset otherwise.
        }
    }
}
