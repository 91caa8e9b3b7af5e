/*
 * Static helpers for the SDK: package label and version lookups, a device id cached in memory and
 * in shared preferences, a filtered user-agent string, paths under private storage, screen size,
 * environment checks, route URL checks, and intents that open app settings or a browser. Helpers
 * that take no Context use ASCSDK.getContext(), so that context must be set before they are
 * called. Package-manager and activity-start failures are printed and returned as null or false
 * instead of being thrown.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.alvivel.android.asc.ASCSDK;
import com.alvivel.android.asc.R;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

public abstract class AppUtils {

    private static final Object lock = new Object();
    private static String deviceId;
    /**
     * Starts empty, and nothing here assigns it, so getUserAgent builds the string from build and
     * locale data on each call.
     */
    private static String userAgent = "";

    /**
     * Two nulls or the same instance match, and null against non-null is false. Lengths are
     * compared before lowercasing in the default locale, so "Http" and "hTTP" give true, while
     * "ab" and "abc" give false at once.
     */
    public static boolean equalsIgnoreCase(String s1, String s2) {
        if (s1 == s2)
            return true;

        if (s1 == null || s2 == null)
            return false;

        if (s1.length() != s2.length())
            return false;

        return TextUtils.equals(s1.toLowerCase(), s2.toLowerCase());
    }

    public static String getAppName(Context context) {
        PackageManager packageManager;
        PackageInfo packageInfo;
        try {
            packageManager = context.getPackageManager();
            // GET_GIDS only adds group ids to the result. An unknown package lands in the catch
            // and the method returns null.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_GIDS);
            return packageInfo != null
                    ? packageInfo.applicationInfo.loadLabel(packageManager).toString()
                    : null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getAppVersion(Context context) {
        PackageManager packageManager;
        try {
            packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_GIDS);
            return packageInfo != null ? packageInfo.versionName : null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as getAppVersion: the versionName, or null if the package cannot be found.
     */
    public static String getVersionName(Context context) {
        return getAppVersion(context);
    }

    public static String getDeviceId() {
        // The second check inside the lock makes concurrent first callers compute and store the id
        // once.
        if (deviceId == null) {
            synchronized (lock) {
                if (deviceId == null) {
                    SharedPreferences sharedPreferences =
                            ASCSDK.getContext().getSharedPreferences("asc_config", Context.MODE_PRIVATE);
                    String deviceIdConfig = sharedPreferences.getString("dev.uuid", null);
                    if (!TextUtils.isEmpty(deviceIdConfig)) {
                        deviceId = deviceIdConfig;
                    }  else {
                        String localIdFromAndroid =
                                Settings.Secure.getString(ASCSDK.getContext().getContentResolver(),
                                        Settings.Secure.ANDROID_ID);
                        // When ANDROID_ID equals this fixed value, a random UUID is used instead.
                        // Either way the id is saved under dev.uuid, so later process starts read
                        // it back from preferences.
                        if ("9774d56d682e549c".equals(localIdFromAndroid)) {
                            deviceId = UUID.randomUUID().toString();
                        } else {
                            deviceId = localIdFromAndroid;
                        }
                        sharedPreferences.edit().putString("dev.uuid", deviceId).apply();
                    }
                }
            }
        }
        return deviceId;
    }

    /**
     * A non-empty custom user agent from ASCSDK is returned as is, without filtering. Otherwise
     * the form is DemoLearner/versionName (Android/release; brand;model; language_country), with
     * no space after the brand's semicolon, and then only printable ASCII is kept.
     */
    public static String getUserAgent() {
        if (!TextUtils.isEmpty(ASCSDK.getCustomUserAgent())) {
            return ASCSDK.getCustomUserAgent();
        } else {
            StringBuilder ua = new StringBuilder();
            String agent;
            if (TextUtils.isEmpty(userAgent)) {
                agent = TextUtils.concat("DemoLearner", "/", getAppVersion(ASCSDK.getContext()), " ",
                        "(Android/" , Build.VERSION.RELEASE, ";", " ", Build.BRAND, ";",
                        Build.MODEL, ";", " ",
                        Locale.getDefault().getLanguage(), "_", Locale.getDefault().getCountry(), ")")
                        .toString();
            } else {
                agent = userAgent;
            }
            // For example a model named "Café X" becomes "Caf X"; kept characters keep their
            // order.
            for (int index = 0; index < agent.length(); index++) {
                // Strip non-ASCII and control characters from the user agent
                char ch = agent.charAt(index);
                // printable ASCII range [0x20, 0x7f)
                if (ch > 31 && ch < 127) {
                    ua.append(ch);
                }
            }
            return ua.toString();
        }
    }

    public static File getAudioDir(Context context, String fileName) {
        return getDir(context, false, "/audio", fileName);
    }

    public static File getVideoDir(Context context, String fileName) {
        return getDir(context, false, "/video", fileName);
    }


    /**
     * Returns null if any argument is null. Leading slashes are added when missing, so getDir(ctx,
     * false, "audio", "a.mp3") resolves to filesDir/audio/a.mp3, and cache true uses cacheDir
     * instead. The file itself is never created here.
     */
    public static File getDir(Context context, boolean cache, String dir, String fileName) {
        if (context == null || dir == null || fileName == null) {
            return null;
        }
        if (!dir.startsWith("/")) {
            dir = "/" + dir;
        }
        if (!fileName.startsWith("/")) {
            fileName = "/" + fileName;
        }
        String intDir = cache ? context.getCacheDir().getAbsolutePath() : context.getFilesDir().getAbsolutePath();
        File audioFile = new File(intDir + dir + fileName);
        // mkdirs creates the parent directories only, leaving the fileName segment free for the file.
        if (!audioFile.exists()) {
            audioFile.getParentFile().mkdirs();
        }
        return audioFile;
    }


    public static Point getScreenSize() {
        WindowManager manager = (WindowManager)ASCSDK.getContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        Display display = manager.getDefaultDisplay();
        // getRealSize gives the full display size in pixels, without subtracting system bars.
        display.getRealSize(size);
        return size;
    }

    /**
     * For example 100 by 50 gives 20000. This is int arithmetic, so a product above
     * Integer.MAX_VALUE wraps around.
     */
    public static int getBitmapByteSize(int width, int height) {
        // 我们认为图片使用的是ARGB_8888，一个像素占用4个字节，实际上有些图片有可能不是这种格式
        return width * height * 4;
    }

    public static boolean isDebugEnv() {
        return ASCSDK.getEnv() != ASCSDK.Env.PROD;
    }

    /**
     * Full request and response logging is for the non-production environments only.
     */
    public static boolean isLogEnabled() {
        return isDebugEnv();
    }

    /**
     * Needs a non-empty URL whose scheme and host match the asc_default_route_scheme and
     * asc_default_route_host strings ignoring case, plus a non-empty path. A URL with only a
     * scheme and host returns false.
     */
    public static boolean isValidRouteUrl(Context context, String routeUrl) {
        if (!TextUtils.isEmpty(routeUrl) && routeUrl.length() > 0) {
            Uri uri = Uri.parse(routeUrl);
            if (equalsIgnoreCase(context.getString(R.string.asc_default_route_scheme), uri.getScheme())
                && equalsIgnoreCase(context.getString(R.string.asc_default_route_host), uri.getHost())
                && !TextUtils.isEmpty(uri.getPath())) {
                return true;
            }
        }
        return false;
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        // This flag is required when context is not an Activity, for example the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true once startActivity accepts the intent, and false if it throws, for instance
     * when no installed app handles the URI.
     */
    public static boolean openInBrowser(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
