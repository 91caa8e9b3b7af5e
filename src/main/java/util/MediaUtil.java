/*
 * Delegates thumbnails to VideoThumbnail and reads a local file's duration with
 * MediaMetadataRetriever, mapping each failure to 0.
 */
package util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;

/**
 * Helpers for local video files: thumbnail and duration.
 */
public final class MediaUtil {

    private MediaUtil() {
    }

    public static void loadThumbnail(String videoPath, ImageView target) {
        VideoThumbnail.load(videoPath, target);
    }

    /**
     * The duration in milliseconds, or 0 when the file is missing or cannot be read.
     */
    public static int getVideoDuration(Context context, String videoPath) {
        if (videoPath == null || videoPath.isEmpty() || !new File(videoPath).exists()) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, Uri.fromFile(new File(videoPath)));
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata is a decimal string, e.g. "90500" gives 90500; text that parseInt
            // rejects throws NumberFormatException, which the catch below turns into 0.
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // Release runs after every return, and its own exceptions are swallowed so they cannot
            // replace the result.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
