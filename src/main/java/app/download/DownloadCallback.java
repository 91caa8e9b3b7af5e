/*
 * Base listener whose event methods all do nothing; DownloadTask calls them, and subclasses
 * override only the events they need.
 */
package app.download;

/**
 * Hears one download's progress; every step is optional.
 */
public abstract class DownloadCallback {

    public void onPending(DownloadTask task, int totalBytesCount, int currentBytesCount) {
    }

    public void onProgress(DownloadTask task, int totalBytesCount, int downloadedBytesCount) {
    }

    /**
     * percent is 0 when the total byte count is not positive.
     */
    public void onPaused(DownloadTask task, int percent, int speed) {
    }

    public void onCompleted(DownloadTask task) {
    }

    public void onWarn(DownloadTask task) {
    }

    public void onError(DownloadTask task, Throwable cause) {
    }
}
