/*
 * Glide transformation that scales the width to outWidth and keeps the aspect ratio, ignoring
 * outHeight. It has no state, so all instances are equal and share one cache key.
 */
package transform;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Scales an image to the target width, its height following the image's aspect ratio.
 */
public class ImageTransformation extends BitmapTransformation {

    private static final byte[] CACHE_KEY_BYTES = "transform.ImageTransformation".getBytes(Key.CHARSET);

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Returns the input unchanged when a size is not positive or the width already matches.
        if (width <= 0 || height <= 0 || outWidth <= 0 || width == outWidth) {
            return toTransform;
        }
        // For example, 400x300 at outWidth 200 gives 300 × 0.5 = 150. The max keeps heights that
        // round to zero at 1, so 1000x1 at 100 gives 1.
        int targetHeight = Math.max(1, Math.round(height * (outWidth / (float) width)));
        return Bitmap.createScaledBitmap(toTransform, outWidth, targetHeight, true);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageTransformation;
    }

    @Override
    public int hashCode() {
        return ImageTransformation.class.getName().hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The disk cache key is only the fixed name bytes.
        messageDigest.update(CACHE_KEY_BYTES);
    }
}
