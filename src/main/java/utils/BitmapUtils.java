/*
 * decodeFile reads an image's bounds first, then decodes it downsampled by a power of two so its
 * longer side is at most MAX_SIDE; saveBitmap creates missing parent directories and compresses a
 * bitmap into the file, failing with IOException.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decoding and saving of image files.
 */
public abstract class BitmapUtils {

    private static final int MAX_SIDE = 2048;

    public static Bitmap decodeFile(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This pass reads only the size, so no pixels are allocated.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles until the longer side fits: for 5000 px, 5000/2 = 2500 is still over 2048 but
        // 5000/4 = 1250 is not, so the sample size is 4.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void saveBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format, int quality)
            throws IOException {
        if (bitmap == null) {
            throw new IOException("No image to save to " + path);
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("Cannot encode the image to " + path);
            }
            out.flush();
        }
    }
}
