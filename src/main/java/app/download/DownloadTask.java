/*
 * Wraps a FileDownloader task. setPath passes through, setListener only stores a DownloadCallback,
 * and start installs a library listener that forwards each event to that callback before starting
 * the download. Instances come from Downloader.create.
 */
package app.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

/**
 * One file download: set where it goes and who hears it, then start it for its id.
 */
public class DownloadTask {

    private final BaseDownloadTask task;
    private DownloadCallback callback;

    DownloadTask(BaseDownloadTask task) {
        this.task = task;
    }

    public DownloadTask setPath(String path, boolean pathAsDirectory) {
        task.setPath(path, pathAsDirectory);
        return this;
    }

    public DownloadTask setListener(DownloadCallback callback) {
        this.callback = callback;
        return this;
    }

    public int start() {
        // Each start call replaces the library listener; the callback field is read at each event,
        // so setListener after start still changes who hears it, and null silences it.
        task.setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask t, int soFarBytes, int totalBytes) {
                if (callback != null) {
                    // The library reports (soFar, total); the callback receives (total, soFar).
                    callback.onPending(DownloadTask.this, totalBytes, soFarBytes);
                }
            }

            @Override
            protected void progress(BaseDownloadTask t, int soFarBytes, int totalBytes) {
                if (callback != null) {
                    callback.onProgress(DownloadTask.this, totalBytes, soFarBytes);
                }
            }

            @Override
            protected void completed(BaseDownloadTask t) {
                if (callback != null) {
                    callback.onCompleted(DownloadTask.this);
                }
            }

            @Override
            protected void paused(BaseDownloadTask t, int soFarBytes, int totalBytes) {
                if (callback != null) {
                    // Multiplying as long keeps large files from overflowing int: 30,000,000 bytes
                    // times 100 exceeds Integer.MAX_VALUE. 512 of 2048 bytes gives 25; a total of
                    // 0 or less gives 0.
                    int percent = totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : 0;
                    callback.onPaused(DownloadTask.this, percent, t.getSpeed());
                }
            }

            @Override
            protected void error(BaseDownloadTask t, Throwable e) {
                if (callback != null) {
                    callback.onError(DownloadTask.this, e);
                }
            }

            @Override
            protected void warn(BaseDownloadTask t) {
                if (callback != null) {
                    callback.onWarn(DownloadTask.this);
                }
            }
        });
        return task.start();
    }

    public int getId() {
        return task.getId();
    }

    public String getUrl() {
        return task.getUrl();
    }

    public String getFilePath() {
        return task.getTargetFilePath();
    }
}
