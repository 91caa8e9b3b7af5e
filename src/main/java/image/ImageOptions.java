package image;

import androidx.annotation.NonNull;

import com.anyang.android.student.R;
import com.bumptech.glide.request.RequestOptions;

/**
 * Shared Glide request options.
 */
public final class ImageOptions {

    private ImageOptions() {
    }

    /**
     * New options with the grid image placeholder, shown while a picture loads and, as Glide does
     * with no error image set, when it fails.
     */
    @NonNull
    public static RequestOptions placeholder() {
        return new RequestOptions().placeholder(R.drawable.custom_task_grid_image_place_holder);
    }
}
