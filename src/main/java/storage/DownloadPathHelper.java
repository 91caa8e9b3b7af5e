package storage;

import android.content.Context;

import com.alvivel.android.library.downloader.MultiFileDownloader;

/**
 * Where a downloaded dubbing file of a url is kept.
 */
public final class DownloadPathHelper {

    private DownloadPathHelper() {
    }

    public static String getFilePath(Context context, String url) {
        return MultiFileDownloader.getLocalPath(url, DubbingStorage.getDirPath(context));
    }
}
