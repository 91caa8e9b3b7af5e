package util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Shows the first second's frame of a video, local file or web address, as a player thumbnail.
 */
public abstract class VideoThumbnailHelper {

    private static final long FRAME_TIME_US = 1000000L;

    public static void load(String videoPathOrUrl, ImageView target) {
        if (target == null || TextUtils.isEmpty(videoPathOrUrl)) {
            return;
        }
        Object model = videoPathOrUrl;
        File file = new File(videoPathOrUrl);
        if (file.exists()) {
            model = file;
        }
        Glide.with(target.getContext())
                .load(model)
                .apply(RequestOptions.frameOf(FRAME_TIME_US).centerCrop())
                .into(target);
    }
}
