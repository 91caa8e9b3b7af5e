package util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Shows the first frame of a video (remote url or local path) as its cover.
 */
public abstract class VideoCoverLoader {

    public static void load(String videoUrl, ImageView target) {
        if (target == null || videoUrl == null || videoUrl.isEmpty()) {
            return;
        }
        Glide.with(target.getContext())
                .load(videoUrl)
                .apply(RequestOptions.frameOf(0).centerCrop())
                .into(target);
    }
}
