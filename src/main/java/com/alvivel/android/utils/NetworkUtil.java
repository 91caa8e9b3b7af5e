package com.alvivel.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.alvivel.android.student.App;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * State of the active network connection, read from ConnectivityManager, and the device's network
 * addresses.
 */
public abstract class NetworkUtil {

    public enum NetworkType {
        NETWORK_WIFI,
        NETWORK_4G,
        NETWORK_3G,
        NETWORK_2G,
        /** Connected, but neither Wi-Fi nor a known mobile generation (e.g. Ethernet). */
        NETWORK_UNKNOWN,
        /** No active connection. */
        NETWORK_NO
    }

    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when a network is present and usable, even if it is still connecting.
     */
    public static boolean isAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    /**
     * True when the active connection is mobile data, which the user may pay for.
     */
    public static boolean isMobileNetwork() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static NetworkType getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GSM:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkType.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NETWORK_4G;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    /**
     * The network state as web pages read it: "WIFI", "cellular", "unavailable" or "unknown".
     */
    public static String getNetworkState() {
        switch (getNetworkType()) {
            case NETWORK_WIFI:
                return "WIFI";
            case NETWORK_2G:
            case NETWORK_3G:
            case NETWORK_4G:
                return "cellular";
            case NETWORK_NO:
                return "unavailable";
            default:
                return "unknown";
        }
    }

    /**
     * Type of the active network, e.g. "WIFI" or "MOBILE LTE", or "NONE" without one.
     */
    public static String getCurrentNetwork() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return info.getTypeName() + " " + info.getSubtypeName();
        }
        return info.getTypeName();
    }

    /**
     * Full description of the active network for logs, or "" without one.
     */
    public static String getNetWorkInfo() {
        NetworkInfo info = getActiveNetworkInfo();
        return info == null ? "" : info.toString();
    }

    /**
     * First address of an active, non-loopback interface: IPv4 when useIPv4 is true, otherwise
     * IPv6 without its zone suffix. Returns "" when there is none.
     */
    public static String getIp(boolean useIPv4) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    String host = address.getHostAddress();
                    if (useIPv4 && address instanceof Inet4Address) {
                        return host;
                    }
                    if (!useIPv4 && address instanceof Inet6Address) {
                        int zone = host.indexOf('%');
                        return zone < 0 ? host : host.substring(0, zone);
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * MAC address of the Wi-Fi interface (wlan0), e.g. "a4:50:46:01:02:03", or "" when the system
     * does not expose it.
     */
    public static String getMac() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] bytes = wlan == null ? null : wlan.getHardwareAddress();
            if (bytes == null || bytes.length == 0) {
                return "";
            }
            StringBuilder mac = new StringBuilder();
            for (byte b : bytes) {
                if (mac.length() > 0) {
                    mac.append(':');
                }
                mac.append(String.format("%02x", b));
            }
            return mac.toString();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Asks before something is loaded over mobile data. onContinue runs when the user confirms;
     * cancelling only closes the dialog.
     */
    public static void showMobileDataDialog(Activity activity, DialogInterface.OnClickListener onContinue) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.network_dialog_tip_title)
                .setMessage(R.string.network_tip)
                .setPositiveButton(R.string.confirm, onContinue)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) App.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
