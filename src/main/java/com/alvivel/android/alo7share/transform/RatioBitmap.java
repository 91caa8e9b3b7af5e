/*
 * Crops the centre of a bitmap to a fixed width:height ratio as a Glide transformation, and
 * ignores the requested output size. The two ratio fields drive both the crop in transform and the
 * cache identity in equals, hashCode and updateDiskCacheKey, so instances with the same ratio
 * share cached results.
 */
package com.alvivel.android.alo7share.transform;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Crops the centre of a bitmap to the width:height ratio given, e.g. 5:4 for a mini program cover.
 */
public class RatioBitmap extends BitmapTransformation {

    private static final byte[] CACHE_KEY_BYTES = "com.alvivel.android.alo7share.transform.RatioBitmap"
            .getBytes(Key.CHARSET);

    private final int widthRatio;
    private final int heightRatio;

    public RatioBitmap(int widthRatio, int heightRatio) {
        if (widthRatio <= 0 || heightRatio <= 0) {
            throw new IllegalArgumentException("ratio must be positive");
        }
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int cropWidth = width;
        // The crop first tries the full width, using long arithmetic so width times heightRatio
        // cannot overflow int. For example, a 1000x900 source at 5:4 gives 800 rows, which fit, so
        // the crop is 1000x800 at offset (0, 50).
        int cropHeight = (int) ((long) width * heightRatio / widthRatio);
        // If the full-width crop is taller than the source, the full height is used instead. For
        // example, 1000x600 at 5:4 needs 800 > 600 rows, so the crop becomes 750x600 at offset
        // (125, 0).
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * widthRatio / heightRatio);
        }
        // Integer division can round a very thin side down to 0, and createBitmap needs positive
        // sizes.
        cropWidth = Math.max(1, cropWidth);
        cropHeight = Math.max(1, cropHeight);
        // A source that already has the ratio is returned as it is, without a new bitmap.
        if (cropWidth == width && cropHeight == height) {
            return toTransform;
        }
        return Bitmap.createBitmap(toTransform, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RatioBitmap) {
            RatioBitmap other = (RatioBitmap) o;
            return other.widthRatio == widthRatio && other.heightRatio == heightRatio;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * CACHE_KEY_BYTES.length + widthRatio) + heightRatio;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(CACHE_KEY_BYTES);
        // The ratio is appended as two 4-byte ints, so different ratios give different disk cache
        // keys.
        messageDigest.update(ByteBuffer.allocate(8).putInt(widthRatio).putInt(heightRatio).array());
    }
}
