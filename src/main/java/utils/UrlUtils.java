/*
 * Uses a url's last path segment as a file name, otherwise "download_" plus the current millis,
 * with \ / : * ? " < > | replaced by "_".
 */
package utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Helpers for web addresses.
 */
public abstract class UrlUtils {

    public static String getFileName(String url) {
        String name = null;
        if (!TextUtils.isEmpty(url)) {
            name = Uri.parse(url).getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            return "download_" + System.currentTimeMillis();
        }
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}
