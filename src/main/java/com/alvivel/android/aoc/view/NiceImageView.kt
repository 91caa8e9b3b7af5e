/*
 * An image view that clips the canvas to a rounded rectangle the size of the view, draws the image
 * inside it, and then restores the canvas so later drawing is not clipped.
 */
package com.alvivel.android.aoc.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view whose content is clipped to rounded corners.
 */
class NiceImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val clipPath = Path()
    private val bounds = RectF()

    /**
     * Defaults to 8 dp converted to pixels with the screen density, e.g. 24 px at density 3; the
     * setter calls invalidate so a new radius shows on the next draw.
     */
    var cornerRadius: Float = 8 * context.resources.displayMetrics.density
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        // A zero or negative radius skips clipping, and the view draws like a plain image view.
        if (cornerRadius <= 0f) {
            super.onDraw(canvas)
            return
        }
        // The path is rebuilt on every draw from the current size, so a resized view clips
        // correctly; the same Path and RectF are reused across draws rather than allocated each
        // time.
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW)
        // Saving before the clip and restoring to that count afterwards keeps the clip from
        // reaching anything drawn after super.onDraw.
        val save = canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}
