package common;

import android.content.Context;

import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;

import utils.StorageUtil;

public abstract class FileUtil {

    public static byte[] readFileToByteArray(File file) throws IOException {
        return Files.toByteArray(file);
    }

    /**
     * Deletes a file, or a directory with everything in it. Returns false when something could
     * not be deleted; a missing file counts as deleted.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        boolean deleted = true;
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleted &= delete(child);
            }
        }
        return file.delete() && deleted;
    }

    /**
     * An existing directory with the given name for the app's own files, see StorageUtil.getDir.
     */
    public static File getDirectory(Context context, String name) {
        return StorageUtil.getDir(context, name);
    }
}
