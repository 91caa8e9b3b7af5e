/*
 * Paints a bitmap through a BitmapShader along a rounded-rectangle path, so only the area inside
 * the path is filled. onBoundsChange computes a centre-crop matrix for the shader and rebuilds the
 * path. setCornerRadii stores the radii and rebuilds the path for the current bounds. The shader,
 * matrix, path and rect are owned by the instance and reused on every change, so draw only fills
 * the prepared path.
 */
package com.alvivel.android.student.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap scaled to fill its bounds (center crop) with each corner rounded by its own
 * radius.
 */
public class RoundCornerDrawable extends Drawable {

    private final Bitmap bitmap;
    private final Resources resources;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final BitmapShader shader;
    private final Matrix matrix = new Matrix();
    private final Path path = new Path();
    private final RectF rect = new RectF();
    /**
     * An x and a y radius for each corner, in the order top-left, top-right, bottom-right,
     * bottom-left, as Path.addRoundRect reads them. All are zero until set, which gives square
     * corners.
     */
    private final float[] radii = new float[8];

    public RoundCornerDrawable(Bitmap bitmap, Resources resources) {
        this.bitmap = bitmap;
        this.resources = resources;
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
    }

    /**
     * A rounded drawable of the bitmap the drawable holds; a drawable without a bitmap is returned
     * as it is.
     */
    public static Drawable create(Drawable drawable, Resources resources) {
        // Only a BitmapDrawable with a bitmap can be shaded; any other drawable keeps square
        // corners.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return new RoundCornerDrawable(((BitmapDrawable) drawable).getBitmap(), resources);
        }
        return drawable;
    }

    public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii[0] = topLeft;
        radii[1] = topLeft;
        radii[2] = topRight;
        radii[3] = topRight;
        radii[4] = bottomRight;
        radii[5] = bottomRight;
        radii[6] = bottomLeft;
        radii[7] = bottomLeft;
        // Rebuilds the path now so new radii show without waiting for a bounds change; before
        // bounds are set, the path has zero size.
        updatePath(getBounds());
        invalidateSelf();
    }

    public void setCornerRadius(float radius) {
        setCornerRadii(radius, radius, radius, radius);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The larger ratio makes the bitmap cover both sides. Example: a 200x100 bitmap in 100x100
        // bounds gives max(0.5, 1.0) = 1.0, and dx = (100 - 200) / 2 = -50 crops 50 px off each
        // side.
        float scale = Math.max(bounds.width() / (float) bitmap.getWidth(), bounds.height() / (float) bitmap.getHeight());
        float dx = bounds.left + (bounds.width() - bitmap.getWidth() * scale) / 2f;
        float dy = bounds.top + (bounds.height() - bitmap.getHeight() * scale) / 2f;
        // Scale first, then translate, so the offsets are in bounds pixels rather than bitmap
        // pixels.
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);
        shader.setLocalMatrix(matrix);
        updatePath(bounds);
    }

    private void updatePath(Rect bounds) {
        rect.set(bounds);
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        // The bitmap's size converted from its own density to the display density.
        return bitmap.getScaledWidth(resources.getDisplayMetrics());
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getScaledHeight(resources.getDisplayMetrics());
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha is set on the shader paint, so it dims the whole image evenly.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners leave pixels uncovered even for an
        // opaque bitmap.
        return PixelFormat.TRANSLUCENT;
    }
}
