/*
 * A Glide bitmap transformation that paints one ARGB color over the whole image. It draws into the
 * incoming bitmap and returns that same bitmap. Two instances are equal when their colors match,
 * and the hash and disk-cache key both depend on the color. This lets Glide cache results for each
 * color separately.
 */
package app.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.concurrent.locks.Lock;

public class MaskTransformation extends BitmapTransformation {

    private int color;

    public MaskTransformation(int color) {
        this.color = color;

    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MaskTransformation) {
            MaskTransformation other = (MaskTransformation) o;
            return other.color == this.color;
        }
        return false;
    }

    private static final byte[] CACHE_KEY_BYTES = "com.alvivel.android.alo7share.transform.MaskBitmap"
            .getBytes(Key.CHARSET);

    @Override
    public int hashCode() {
        // A fixed constant plus the color, so instances that are equal also have equal hashes.
        return -819573556 + color;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(CACHE_KEY_BYTES);
        // The color goes in as four big-endian bytes after the class identifier, e.g. 0xFF000000
        // adds FF 00 00 00.
        messageDigest.update(ByteBuffer.allocate(4).putInt(this.color).array());
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Lock lock = TransformationUtils.getBitmapDrawableLock();
        lock.lock();
        try {
            // Drawing happens in place on toTransform, and outWidth and outHeight are ignored. A
            // translucent color such as 0x80000000 darkens the image, while an opaque one hides it
            // entirely.
            Canvas canvas = new Canvas(toTransform);
            canvas.drawColor(color);
            // Detaching the bitmap ends the canvas's hold on it before the bitmap is returned to
            // Glide.
            canvas.setBitmap(null);
        }  finally {
            lock.unlock();
        }
        return toTransform;
    }
}
