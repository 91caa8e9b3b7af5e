/*
 * Shrinks share images for WeChat. Web page thumbnails are cut to 150 px a side and 32 KB of JPEG
 * unless the file is already small enough. Mini program covers are cut to 500 px and 128 KB, with
 * the app icon, saved as a PNG, used when no cover is given. Sizes come down in steps: a sampled
 * decode, a scale of the longest side, then lower JPEG quality or repeated halving. Written files
 * all go to one alo7share folder in the cache.
 */
package com.alvivel.android.alo7share.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Brings share images within WeChat's limits: web page thumbnails up to 32 KB, mini program
 * covers up to 128 KB; the app icon stands in when there is no image.
 */
public final class ImageVerifier {

    /**
     * Byte limits are checked against JPEG output; side limits apply to the longest side.
     */
    private static final int WEB_THUMB_MAX_BYTES = 32 * 1024;
    private static final int WEB_THUMB_MAX_SIDE = 150;
    private static final int MINI_PROGRAM_MAX_BYTES = 128 * 1024;
    private static final int MINI_PROGRAM_MAX_SIDE = 500;
    private static final String DEFAULT_ICON_NAME = "default_icon.png";

    private ImageVerifier() {
    }

    /**
     * The folder share images are written to, created when missing.
     */
    public static File getShareDir(Context context) {
        // getExternalCacheDir returns null when shared storage is unavailable, hence the internal
        // fallback.
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "alo7share");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * A thumbnail of the image file within the web page limit, written beside the other share
     * images; null when the file can't be read.
     */
    public static String getFinalWebImagePath(Context context, File imageFile) {
        if (imageFile == null || !imageFile.exists()) {
            return null;
        }
        // A file already within 32 KB is returned as it is, whatever its dimensions.
        if (imageFile.length() <= WEB_THUMB_MAX_BYTES) {
            return imageFile.getAbsolutePath();
        }
        Bitmap bitmap = decodeSampled(imageFile.getAbsolutePath(), WEB_THUMB_MAX_SIDE);
        if (bitmap == null) {
            return null;
        }
        byte[] bytes = compress(scaleDown(bitmap, WEB_THUMB_MAX_SIDE), WEB_THUMB_MAX_BYTES);
        // Named by the current time, so each call writes a new thumbnail file.
        File thumb = new File(getShareDir(context), "thumb_" + System.currentTimeMillis() + ".jpg");
        return write(thumb, bytes) ? thumb.getAbsolutePath() : null;
    }

    /**
     * The bitmap scaled down to a web page thumbnail.
     */
    public static Bitmap getFinalWebImageBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Unlike the file path version, this returns a bitmap: scaled to 150 px, then halved until
        // its JPEG at quality 85 fits 32 KB.
        Bitmap scaled = scaleDown(bitmap, WEB_THUMB_MAX_SIDE);
        return fitBytes(scaled, WEB_THUMB_MAX_BYTES);
    }

    /**
     * The bitmap scaled down to a mini program cover; the app icon when bitmap is null.
     */
    public static Bitmap getFinalMiniProgramImageBitmap(Context context, Bitmap bitmap) {
        Bitmap source = bitmap;
        if (source == null) {
            // With no cover given, the app icon is decoded from its cached PNG; a failed decode
            // returns null.
            source = BitmapFactory.decodeFile(getDefaultIconImagePath(context));
            if (source == null) {
                return null;
            }
        }
        return fitBytes(scaleDown(source, MINI_PROGRAM_MAX_SIDE), MINI_PROGRAM_MAX_BYTES);
    }

    /**
     * A PNG of the app's icon, written once to the share folder.
     */
    public static String getDefaultIconImagePath(Context context) {
        File icon = new File(getShareDir(context), DEFAULT_ICON_NAME);
        // An icon written earlier is reused; an empty file is written again.
        if (icon.exists() && icon.length() > 0) {
            return icon.getAbsolutePath();
        }
        Drawable drawable = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
        Bitmap bitmap = toBitmap(drawable);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG keeps the icon's transparency, and the quality argument is ignored for PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        write(icon, out.toByteArray());
        return icon.getAbsolutePath();
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, so each side is kept at least 1 px.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    private static Bitmap decodeSampled(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while both sides would stay at or above maxSide. For example,
        // 1200x800 with maxSide 150 stops at 4 (300x200), since 8 would give 100 px. An unreadable
        // file leaves the size at -1, so the loop does not run and the decode returns null.
        while (options.outWidth / (sample * 2) >= maxSide && options.outHeight / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private static Bitmap scaleDown(Bitmap bitmap, int maxSide) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longest = Math.max(width, height);
        if (longest <= maxSide) {
            return bitmap;
        }
        // Keeps the aspect ratio: 300x200 with maxSide 150 gives scale 0.5 and 150x100. Each side
        // stays at least 1 px.
        float scale = (float) maxSide / longest;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    /**
     * Halves the bitmap until its JPEG form fits maxBytes.
     */
    private static Bitmap fitBytes(Bitmap bitmap, int maxBytes) {
        Bitmap current = bitmap;
        // Quality stays at 85, so only the size shrinks. The loop stops at a 1 px side even if the
        // limit is still exceeded.
        while (jpegSize(current, 85) > maxBytes && current.getWidth() > 1 && current.getHeight() > 1) {
            current = Bitmap.createScaledBitmap(current, Math.max(1, current.getWidth() / 2),
                    Math.max(1, current.getHeight() / 2), true);
        }
        return current;
    }

    private static int jpegSize(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Measured on the flattened copy, as JPEG drops alpha.
        flatten(bitmap).compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.size();
    }

    /**
     * JPEG bytes of the bitmap, lowering the quality (and then the size) until they fit maxBytes.
     */
    private static byte[] compress(Bitmap bitmap, int maxBytes) {
        Bitmap current = flatten(bitmap);
        // Quality steps from 90 by 10 down to 10, and only then does halving start. An image still
        // too big at quality 10 is halved until it fits or its width reaches 1.
        int quality = 90;
        while (true) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            current.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // Also stops at quality 10 with width 1 even when over the limit, so the loop always
            // ends.
            if (out.size() <= maxBytes || (quality <= 10 && current.getWidth() <= 1)) {
                return out.toByteArray();
            }
            if (quality > 10) {
                quality -= 10;
            } else {
                current = Bitmap.createScaledBitmap(current, Math.max(1, current.getWidth() / 2),
                        Math.max(1, current.getHeight() / 2), true);
            }
        }
    }

    /**
     * Transparent areas turn white, as JPEG has no alpha.
     */
    private static Bitmap flatten(Bitmap bitmap) {
        if (!bitmap.hasAlpha()) {
            return bitmap;
        }
        // Drawn over white into a new ARGB bitmap; the source bitmap is left as it is.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return result;
    }

    /**
     * True only when all bytes were written; a failure on close is ignored and does not change the
     * result.
     */
    private static boolean write(File file, byte[] bytes) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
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
