/*
 * Places child views on a FrameLayout using Position values read as percentages of the measured
 * size, and tracks them by a string pid. addWallView adds a new child, sized and offset from the
 * Position, or repositions a view that is already a child. removeWallView removes a child by view
 * or by id. Before the first measure, measuredWidth and measuredHeight are 0, which gives
 * zero-sized views at the origin.
 */
package com.alvivel.android.aoc.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alvivel.android.aoc.socket.model.Position
import kotlin.math.roundToInt

class AocWallLayout(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(
        context, attrs
    ) {
    private val viewsById: MutableMap<String, View> = LinkedHashMap()

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops map entries whose views are no longer children of this layout.
        viewsById.values.retainAll { indexOfChild(it) != -1 }
    }

    private fun placeView(wallViews: View, position: Position) {
        // For example, measuredWidth 1000 with position.width 25 gives 250 px, and roundToInt
        // turns 12.6 into 13.
        val x: Float = measuredWidth * position.width / 100
        val y: Float = measuredHeight * position.height / 100
        val frameLayoutParams =
            ViewGroup.MarginLayoutParams(x.roundToInt(), y.roundToInt())
        addView(wallViews, frameLayoutParams)
        positionView(wallViews, position, false)
    }

    private fun positionView(wallViews: View, position: Position, animate: Boolean = false) {
        // The animated branch moves the view's X and Y along a straight path over 200 ms and
        // leaves the margins unchanged. Every call in this class passes false.
        if (animate) {
            val path = Path()
            path.moveTo(wallViews.left.toFloat(), wallViews.top.toFloat())
            path.lineTo(
                measuredWidth * position.x / 100,
                measuredHeight * position.y / 100
            )
            val animator =
                ObjectAnimator.ofFloat(wallViews, View.X, View.Y, path)
            animator.duration = 200
            animator.start()
        } else {
            val layoutParams = wallViews.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                val x: Float =
                    measuredWidth * position.x / 100
                val y: Float =
                    measuredHeight * position.y / 100
                layoutParams.leftMargin = x.roundToInt()
                layoutParams.topMargin = y.roundToInt()
                wallViews.layoutParams = layoutParams
            }
        }
    }

    fun addWallView(pid: String, view: View, position: Position) {
        if (indexOfChild(view) == -1) {
            placeView(view, position)
            viewsById[pid] = view
        } else {
            positionView(view, position, false)
        }
    }

    fun removeWallView(view: View? = null, viewId: String) {
        // An explicit view takes priority over the map lookup, but the id entry is removed in both
        // cases.
        val target = view ?: viewsById[viewId]
        removeView(target)
        viewsById.remove(viewId)
    }

    fun getViewById(pid: String): View? {
        return viewsById[pid]
    }
}
