package common;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache: the internal cache directory (which also holds the image
 * cache) and the app-specific external cache directory.
 */
public final class CacheManager {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private CacheManager() {
    }

    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    /**
     * Total size of the file or directory tree, e.g. "0B", "512B", "1.5MB".
     */
    public static String getSizeString(File file) {
        return formatSize(sizeOf(file));
    }

    /**
     * Deletes everything inside the cache directories; the directories themselves stay.
     */
    public static void clearCache(Context context) {
        clearDirectory(context.getCacheDir());
        clearDirectory(context.getExternalCacheDir());
    }

    static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long total = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }

    static String formatSize(long bytes) {
        if (bytes < 1024) {
            return Math.max(bytes, 0L) + UNITS[0];
        }
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, UNITS[unit]);
    }

    private static void clearDirectory(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtil.delete(child);
            }
        }
    }
}
