package storage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alvivel.android.utils.Utils;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import common.FileUtil;

/**
 * Where the dubbing files are kept on the device: the files downloaded from a url, and the dubbing
 * screen's recordings (one raw recording per segment and the merged audio) per video under the
 * app's cache folder.
 */
public final class DubbingStorage {

    private static final String DIR_NAME = "dubbing";
    private static final String CACHE_DIR_NAME = "dubbing_cache";

    private DubbingStorage() {
    }

    public static String getDirPath(Context context) {
        File dir = context.getExternalFilesDir(DIR_NAME);
        if (dir == null) {
            dir = new File(context.getFilesDir(), DIR_NAME);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * One file per url, named by the url's MD5 and keeping its extension.
     */
    public static String getLocalPath(Context context, String url) {
        File dir = context.getExternalFilesDir(DIR_NAME);
        if (dir == null) {
            dir = new File(context.getFilesDir(), DIR_NAME);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = md5(url == null ? "" : url);
        String extension = extensionOf(url);
        if (!TextUtils.isEmpty(extension)) {
            name = name + "." + extension;
        }
        return new File(dir, name).getAbsolutePath();
    }

    private static File getCacheRootDir() {
        return new File(Utils.getApp().getCacheDir(), CACHE_DIR_NAME);
    }

    /**
     * The folder of one video's recordings, created when missing.
     */
    public static String getCachePath(String videoId) {
        File dir = new File(getCacheRootDir(), videoId == null ? "unknown" : videoId);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getRecordedPath(String videoId, int index) {
        return new File(getCachePath(videoId), "record_" + index + ".pcm").getAbsolutePath();
    }

    /**
     * Deletes every recording of the dubbing screen.
     */
    public static void clear() {
        FileUtil.delete(getCacheRootDir());
    }

    private static String extensionOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = Uri.parse(url).getLastPathSegment();
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        return dot >= 0 && dot < path.length() - 1 ? path.substring(dot + 1) : "";
    }

    private static String md5(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(value.getBytes(Charset.forName("UTF-8")));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(value.hashCode());
        }
    }
}
