/*
 * Flattens a bitmap that has transparency onto a white background of the same size, as a Glide
 * transformation with no parameters. Every instance equals every other and all share one cache key
 * from ID, so Glide treats them as one transformation.
 */
package com.alvivel.android.alo7share.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;
import java.util.concurrent.locks.Lock;

/**
 * Puts a bitmap on a white background, so its transparent parts show white.
 */
public class WhiteBitmap extends BitmapTransformation {

    private static final String ID = "com.alvivel.android.alo7share.transform.WhiteBitmap";
    private static final byte[] CACHE_KEY_BYTES = ID.getBytes(Key.CHARSET);

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // An opaque bitmap would look the same on white, so it passes through unchanged.
        if (!toTransform.hasAlpha()) {
            return toTransform;
        }
        // The bitmap comes from Glide's pool and may hold old pixels, which is why the canvas is
        // filled white before drawing.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        // Glide's shared drawing lock is held while drawing, so this canvas drawing is serialized
        // under the same lock Glide uses.
        Lock lock = TransformationUtils.getBitmapDrawableLock();
        lock.lock();
        try {
            Canvas canvas = new Canvas(result);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(toTransform, 0, 0, null);
            // Detaches the canvas from result before the bitmap is handed back.
            canvas.setBitmap(null);
        } finally {
            lock.unlock();
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WhiteBitmap;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(CACHE_KEY_BYTES);
    }
}
