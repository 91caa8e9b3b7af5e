package imageloader;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * The app's default Glide request options: full-color decoding and automatic disk caching.
 */
public class GlideDefaultOptions extends RequestOptions {

    public GlideDefaultOptions() {
        format(DecodeFormat.PREFER_ARGB_8888);
        diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }
}
