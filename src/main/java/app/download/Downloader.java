/*
 * Process-wide entry point to FileDownloader: the single instance sets the library up with the app
 * context, then creates tasks and pauses them by id.
 */
package app.download;

import com.alvivel.android.student.App;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * Creates and controls file downloads by task id.
 */
public final class Downloader {

    private static volatile Downloader instance;

    private Downloader() {
        FileDownloader.setup(App.getAppContext());
    }

    public static Downloader getInstance() {
        // Double-checked locking on a volatile field, so FileDownloader.setup runs only once even
        // when threads arrive together.
        if (instance == null) {
            synchronized (Downloader.class) {
                if (instance == null) {
                    instance = new Downloader();
                }
            }
        }
        return instance;
    }

    public DownloadTask create(String url) {
        return new DownloadTask(FileDownloader.getImpl().create(url));
    }

    public void pause(int taskId) {
        FileDownloader.getImpl().pause(taskId);
    }
}
