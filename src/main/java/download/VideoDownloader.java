/*
 * Downloads the four files of a dubbing video in one MultiFileDownloader batch into the
 * DubbingStorage directory. It then reports one overall status together with the local path of
 * each file. The order of the URL list ties the request to the result: positions 0 to 3 hold the
 * video, voice track, background track and subtitle, and the callback reads them back by index.
 */
package download;

import com.alvivel.android.dubbing.model.Video;
import com.alvivel.android.dubbing.util.VideoDownloadResult;
import com.alvivel.android.library.downloader.MultiFileDownloader;
import com.alvivel.android.student.App;

import java.util.ArrayList;
import java.util.List;

import storage.DubbingStorage;

/** Downloads a dubbing video with its voice track, background track and subtitles. */
public final class VideoDownloader {

    public interface Callback {
        void onResult(MultiFileDownloader.Status status, VideoDownloadResult result);
    }

    private VideoDownloader() {
    }

    public static void download(final Video video, final Callback callback) {
        final List<String> urls = new ArrayList<>();
        urls.add(video.getVideoUrl());
        urls.add(video.getVoiceTrackUrl());
        urls.add(video.getBackgroundTrackUrl());
        urls.add(video.getSubtitleUrl());
        final String dir = DubbingStorage.getDirPath(App.getAppContext());
        MultiFileDownloader.download(urls, new MultiFileDownloader.Callback() {
            @Override
            public void onResult(MultiFileDownloader.Status status, List<String> files) {
                // Each path is derived from its URL and dir by MultiFileDownloader.getLocalPath,
                // in the same index order the list was built.
                VideoDownloadResult result = new VideoDownloadResult(video,
                        MultiFileDownloader.getLocalPath(urls.get(0), dir),
                        MultiFileDownloader.getLocalPath(urls.get(1), dir),
                        MultiFileDownloader.getLocalPath(urls.get(2), dir),
                        MultiFileDownloader.getLocalPath(urls.get(3), dir));
                // Compares the count of returned files with the four URLs: 4 gives COMPLETED, 0
                // gives FAILED, and any count in between, such as 3, gives PARTIAL.
                MultiFileDownloader.Status overall = files.size() == urls.size()
                        ? MultiFileDownloader.Status.COMPLETED
                        : (files.isEmpty() ? MultiFileDownloader.Status.FAILED : MultiFileDownloader.Status.PARTIAL);
                // A null callback is allowed, and the download still runs.
                if (callback != null) {
                    callback.onResult(overall, result);
                }
            }
        }, dir);
    }
}
