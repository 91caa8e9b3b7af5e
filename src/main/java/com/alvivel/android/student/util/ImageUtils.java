package com.alvivel.android.student.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;

/**
 * Image helpers: plain loading, file checks and the blurred page header background.
 */
public final class ImageUtils {

    /**
     * The source is shrunk by this factor and stretched back, which blurs it.
     */
    private static final int BLUR_DOWNSCALE = 16;

    /**
     * Black at about 30% alpha, laid over the blurred image so light text stays readable.
     */
    private static final int DARKEN_COLOR = Color.argb(77, 0, 0, 0);

    private ImageUtils() {
    }

    /**
     * Loads the url into the view as ImageLoader.loadImage does: centre-cropped, no placeholder.
     */
    public static void loadImage(String url, ImageView imageView) {
        ImageLoader.loadImage(url, imageView);
    }

    /**
     * True when the path names an existing file that decodes as an image with a positive size.
     * Only the header is read, not the pixels.
     */
    public static boolean isValidImageFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile() || file.length() <= 0) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * Builds a header background from a picture: screen wide, with the picture's aspect ratio,
     * blurred and darkened. The source is left untouched. Returns null for a null or empty
     * source.
     */
    public static Bitmap createBackgroundBitmap(Activity activity, Bitmap source) {
        if (source == null || source.getWidth() <= 0 || source.getHeight() <= 0) {
            return null;
        }
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = Math.max(1, Math.round(width * (float) source.getHeight() / source.getWidth()));

        Bitmap small = Bitmap.createScaledBitmap(source,
                Math.max(1, width / BLUR_DOWNSCALE), Math.max(1, height / BLUR_DOWNSCALE), true);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(small, null, new Rect(0, 0, width, height), paint);
        canvas.drawColor(DARKEN_COLOR);
        if (small != source) {
            small.recycle();
        }
        return result;
    }
}
