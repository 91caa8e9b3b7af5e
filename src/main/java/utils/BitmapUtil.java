/*
 * Wraps BitmapUtils.saveBitmap so that its checked IOException surfaces unchecked and the caller
 * gets the target File back.
 */
package utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Writes bitmaps to files and hands back the written file.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    public static File saveBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        try {
            BitmapUtils.saveBitmap(path, bitmap, format, quality);
        } catch (IOException e) {
            // A null bitmap, an unopenable file or a failed encode arrives here as an
            // UncheckedIOException wrapping the cause.
            throw new UncheckedIOException(e);
        }
        return new File(path);
    }
}
