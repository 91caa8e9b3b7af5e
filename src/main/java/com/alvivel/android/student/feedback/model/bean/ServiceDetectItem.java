package com.alvivel.android.student.feedback.model.bean;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.alvivel.android.student.App;

/**
 * A device check report: the app, the device, the user and the network check results. App,
 * device and user are read when the instance is created.
 */
public class ServiceDetectItem {

    private AppInfo app = new AppInfo();
    private DetectDevice device = new DetectDevice();
    private DetectUserInfo user = new DetectUserInfo();
    private ApiToDetect networkConnect;

    public AppInfo getApp() {
        return app;
    }

    public DetectDevice getDevice() {
        return device;
    }

    public DetectUserInfo getUser() {
        return user;
    }

    public ApiToDetect getNetworkConnect() {
        return networkConnect;
    }

    public void setNetworkConnect(ApiToDetect networkConnect) {
        this.networkConnect = networkConnect;
    }

    /**
     * The app's label and version name; empty strings when they can't be read.
     */
    public static class AppInfo {

        private String name = "";
        private String version = "";

        public AppInfo() {
            Context context = App.getAppContext();
            if (context == null) {
                return;
            }
            CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
            name = label == null ? "" : label.toString();
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = info.versionName == null ? "" : info.versionName;
            } catch (Exception e) {
                version = "";
            }
        }

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }
    }
}
