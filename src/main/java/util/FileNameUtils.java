package util;

import android.net.Uri;

/**
 * File names derived from URLs, e.g. for files saved by the download manager.
 */
public abstract class FileNameUtils {

    /**
     * The last path segment of the url without query or fragment, e.g. "a.mp4" for
     * "https://host/v/a.mp4?t=1"; a url without one gives a name built from the current time.
     */
    public static String getFileName(String url) {
        String name = null;
        if (url != null && url.length() > 0) {
            try {
                name = Uri.parse(url).getLastPathSegment();
            } catch (Exception ignored) {
                name = null;
            }
            if (name == null) {
                String path = url;
                int cut = indexOfAny(path, '?', '#');
                if (cut >= 0) {
                    path = path.substring(0, cut);
                }
                int slash = path.lastIndexOf('/');
                name = slash >= 0 ? path.substring(slash + 1) : path;
            }
        }
        if (name == null || name.trim().isEmpty()) {
            return "video_" + System.currentTimeMillis() + ".mp4";
        }
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    private static int indexOfAny(String s, char a, char b) {
        int i = s.indexOf(a);
        int j = s.indexOf(b);
        if (i < 0) {
            return j;
        }
        if (j < 0) {
            return i;
        }
        return Math.min(i, j);
    }
}
