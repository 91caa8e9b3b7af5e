package utils;

import android.content.Context;

import java.io.File;

/**
 * Directories for files the app downloads or creates, e.g. audio under "/listen" or recorded
 * answers under "customtask". They sit in the app-specific external storage, which needs no
 * permission, or in internal storage when no external storage is mounted. Every directory
 * returned exists.
 */
public abstract class StorageUtil {

    public static File getDir(Context context, String name) {
        return ensureDir(new File(getRoot(context), name));
    }

    /**
     * The directory name inside parent, e.g. ("image", "customtask") gives root/image/customtask.
     */
    public static File getDir(Context context, String parent, String name) {
        return ensureDir(new File(new File(getRoot(context), parent), name));
    }

    /**
     * Absolute path of getDir(context, name). A leading "/" in name is allowed.
     */
    public static String getDirPath(Context context, String name) {
        return getDir(context, name).getAbsolutePath();
    }

    private static File getRoot(Context context) {
        File external = context.getExternalFilesDir(null);
        return external != null ? external : context.getFilesDir();
    }

    private static File ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
