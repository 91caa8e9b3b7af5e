package com.alvivel.logcollector.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alvivel.logcollector.LogCollector;

import java.util.UUID;

/**
 * Session ids, the device id and the network type for the collector. Ids are kept in the
 * collector's own preferences, so they survive a restart of the app.
 */
public abstract class LogCollectorUtil {

    private static final String PREFS_NAME = "alo7_log_collector";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * The id some devices return for every install.
     */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    private static SharedPreferences prefs() {
        return LogCollector.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A new random session id, stored as the one to restore on the next start. Before the
     * collector has a context (no Builder yet) the id is only returned.
     */
    public static String generateSessionId() {
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        try {
            prefs().edit().putString(KEY_SESSION_ID, sessionId).apply();
        } catch (IllegalStateException notInitialized) {
            // Nothing to store it in yet.
        }
        return sessionId;
    }

    /**
     * The session id of the last run, or a newly generated one on the first start.
     */
    public static String getPreviousSessionId() {
        String sessionId = prefs().getString(KEY_SESSION_ID, null);
        return TextUtils.isEmpty(sessionId) ? generateSessionId() : sessionId;
    }

    /**
     * The Android id of this device and app signing key; where it is missing or known to be
     * shared, a random id generated once. Either is stored and returned unchanged afterwards.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        SharedPreferences prefs = prefs();
        String deviceId = prefs.getString(KEY_DEVICE_ID, null);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        String androidId = Settings.Secure.getString(
                LogCollector.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId) || BROKEN_ANDROID_ID.equals(androidId)) {
            deviceId = UUID.randomUUID().toString();
        } else {
            deviceId = androidId;
        }
        prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        return deviceId;
    }

    /**
     * The active connection: "wifi", "2g", "3g", "4g", "5g", "mobile" (a generation not known
     * here), "other" (e.g. Ethernet) or "none".
     */
    public static String getNetworkType() {
        NetworkInfo info;
        try {
            ConnectivityManager manager = (ConnectivityManager) LogCollector.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            info = manager == null ? null : manager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            // Without ACCESS_NETWORK_STATE nothing is known about the network.
            info = null;
        }
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "other";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GSM:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }
}
