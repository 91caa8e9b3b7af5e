package util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Shows a frame of a downloaded video file as the player's thumbnail.
 */
public abstract class VideoThumbnail {

    private static final long FRAME_TIME_US = 1000000L;

    /**
     * Does nothing for a missing file or view.
     */
    public static void load(String videoPath, ImageView target) {
        if (target == null || videoPath == null || videoPath.isEmpty()) {
            return;
        }
        File file = new File(videoPath);
        if (!file.exists()) {
            return;
        }
        Glide.with(target.getContext())
                .load(file)
                .apply(RequestOptions.frameOf(FRAME_TIME_US).centerCrop())
                .into(target);
    }
}
