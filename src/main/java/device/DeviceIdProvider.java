package device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.alvivel.android.student.App;
import com.alvivel.android.utils.NetworkUtil;

import java.util.UUID;

/**
 * The id this install sends as its device id (login, guest login, request headers), plus a few
 * facts about the device for logs.
 */
public abstract class DeviceIdProvider {

    private static final String PREFS_NAME = "device_id";
    private static final String KEY_DEVICE_ID = "device_id";

    /** ANDROID_ID that a batch of old devices share, so it cannot tell devices apart. */
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

    private static volatile String deviceId;

    /**
     * Initialises the id on first use, so it is never null.
     */
    public static String getDeviceId() {
        if (deviceId == null) {
            initDeviceId();
        }
        return deviceId;
    }

    /**
     * Loads the stored id. The first time, ANDROID_ID is taken, or a random UUID when ANDROID_ID
     * is missing or the shared value, and stored so the id stays the same across launches.
     */
    public static synchronized void initDeviceId() {
        SharedPreferences prefs = App.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(id)) {
            String androidId = getRealDeviceId();
            id = TextUtils.isEmpty(androidId) || SHARED_ANDROID_ID.equals(androidId)
                    ? UUID.randomUUID().toString()
                    : androidId;
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        deviceId = id;
    }

    /**
     * The device's own ANDROID_ID, which may be null or differ from getDeviceId.
     */
    public static String getRealDeviceId() {
        return Settings.Secure.getString(App.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * E.g. "Xiaomi MI 8, Android 10 (API 29)".
     */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + ")";
    }

    public static boolean hasCamera() {
        return App.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * The Wi-Fi MAC address, or "" when the system does not expose it.
     */
    public static String getMacAddress() {
        return NetworkUtil.getMac();
    }
}
