package config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import com.alvivel.android.student.App;

/**
 * Built-in video vendor ids, read from the application's manifest meta-data; empty when the build
 * declares none, so the ids fetched from the vendor service are used.
 */
public final class DefaultAppIds {

    private DefaultAppIds() {
    }

    public static String agoraAppId() {
        return metaData("aoc.agora.app_id");
    }

    public static String zegoAppId() {
        return metaData("aoc.zego.app_id");
    }

    public static String zegoSecretId() {
        return metaData("aoc.zego.secret_id");
    }

    private static String metaData(String key) {
        Context context = App.getAppContext();
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            if (data == null) {
                return "";
            }
            Object value = data.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
