package cache;

import com.alvivel.android.utils.Utils;

import java.io.File;

import common.FileUtil;

/**
 * Files of the dubbing screen: one raw recording per segment and the merged audio, kept per video
 * under the app's cache folder.
 */
public final class DubbingCache {

    private static final String DIR_NAME = "dubbing_cache";

    private DubbingCache() {
    }

    private static File getRootDir() {
        return new File(Utils.getApp().getCacheDir(), DIR_NAME);
    }

    /**
     * The folder of one video's files, created when missing.
     */
    public static String getCachePath(String videoId) {
        File dir = new File(getRootDir(), videoId == null ? "unknown" : videoId);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getRecordedPath(String videoId, int index) {
        return new File(getCachePath(videoId), "record_" + index + ".pcm").getAbsolutePath();
    }

    /**
     * Deletes every cached dubbing file.
     */
    public static void clear() {
        FileUtil.delete(getRootDir());
    }
}
