package common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import utils.StorageUtil;

/**
 * Renders an already laid-out view into a JPEG file in the app's "share" directory.
 */
public final class ScreenshotUtil {

    private static final String SHARE_DIR = "share";
    private static final int JPEG_QUALITY = 90;

    private ScreenshotUtil() {
    }

    /**
     * Draws the view at its measured size on a white background. Throws IllegalStateException when
     * the view has no size or the file cannot be written.
     */
    public static File captureToFile(View view) {
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            throw new IllegalStateException("View has not been measured");
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            view.draw(canvas);
            File dir = StorageUtil.getDir(view.getContext(), SHARE_DIR);
            File file = new File(dir, "capture_" + System.currentTimeMillis() + ".jpg");
            writeJpeg(bitmap, file);
            return file;
        } finally {
            bitmap.recycle();
        }
    }

    static void writeJpeg(Bitmap bitmap, File file) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IllegalStateException("Could not encode " + file);
            }
            out.flush();
        } catch (IOException e) {
            throw new IllegalStateException("Could not write " + file, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
