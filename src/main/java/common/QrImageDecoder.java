/*
 * Turns an image file into the text of the QR code it contains. loadScaled first reads only the
 * picture's size and then decodes it with a power-of-two sample size. decode copies the pixels
 * into a ZXing luminance source and tries two binarizers in turn, using hints limited to QR codes,
 * try-harder and UTF-8. The bitmap is recycled once its pixels are copied, even when decoding
 * throws.
 */
package common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads the QR code in a picture file with ZXing.
 */
public final class QrImageDecoder {

    /** Larger pictures are scaled down to about this many pixels on their longer side. */
    private static final int MAX_SIDE = 1200;

    private QrImageDecoder() {
    }

    /**
     * The text of the QR code in the picture at path, or "" when the file cannot be read as a
     * picture or holds no readable QR code.
     */
    public static String decode(String path) {
        // loadScaled gives null for a null or empty path and for any file whose size cannot be
        // read.
        Bitmap bitmap = loadScaled(path);
        if (bitmap == null) {
            return "";
        }
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            String text = decode(new RGBLuminanceSource(width, height, pixels));
            return text == null ? "" : text;
        } finally {
            // The pixel array already holds a copy, so the bitmap's memory is freed here whether
            // decoding succeeds or throws.
            bitmap.recycle();
        }
    }

    private static String decode(LuminanceSource source) {
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints());
        try {
            // HybridBinarizer is tried first. On NotFoundException the reader is reset and the
            // picture is retried with GlobalHistogramBinarizer. Only if both attempts fail does
            // decode return null.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (NotFoundException e) {
            reader.reset();
        }
        try {
            Result result = reader.decodeWithState(
                    new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private static Map<DecodeHintType, Object> hints() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        return hints;
    }

    private static Bitmap loadScaled(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight. A file that cannot be decoded leaves these non-positive.
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        int longerSide = Math.max(bounds.outWidth, bounds.outHeight);
        // The size is halved while the halved longer side stays at or above 1200. For 4000 pixels,
        // 4000/2=2000 gives sample 2, and 4000/4=1000 stops, so the result is about 2000 pixels. A
        // 2399-pixel picture keeps sample 1.
        while (longerSide / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        // ARGB_8888 gives getPixels full 32-bit colour values for RGBLuminanceSource.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }
}
