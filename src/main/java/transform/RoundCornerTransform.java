/*
 * Glide transformation that hands corner rounding to TransformationUtils.roundedCorners and
 * ignores outWidth and outHeight. The radius takes part in equality, the hash and the disk cache
 * key, so results for different radii are cached apart.
 */
package transform;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Rounds the corners of an image by a radius in pixels.
 */
public class RoundCornerTransform extends BitmapTransformation {

    private static final byte[] CACHE_KEY_BYTES = "transform.RoundCornerTransform".getBytes(Key.CHARSET);

    private final int radius;

    public RoundCornerTransform(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundCornerTransform && ((RoundCornerTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // For example, radius 8 gives 31 times the hash of the class name, plus 8.
        return RoundCornerTransform.class.getName().hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(CACHE_KEY_BYTES);
        // Writes the radius as four big-endian bytes after the name, so radius 8 adds 00 00 00 08
        // and two radii never share a disk cache entry.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
