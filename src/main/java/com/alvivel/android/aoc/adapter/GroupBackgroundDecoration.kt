/*
 * Draws rounded, colored backgrounds behind runs of consecutive visible rows that share a group
 * index, and adds top spacing above group header rows. It only acts when the RecyclerView's
 * adapter is a StudentGroupAdapter. getItemOffsets runs per child during layout. onDraw rebuilds
 * the background list on every frame from the children currently attached, asking the adapter for
 * each row's groupIdAt and each run's groupColor. It then paints each run as a rounded rectangle.
 */
package com.alvivel.android.aoc.adapter

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alvivel.android.aoc.R

class GroupBackgroundDecoration : RecyclerView.ItemDecoration() {

    /**
     * Cleared at the start of every onDraw, so it only ever holds the runs for the frame being
     * drawn.
     */
    private val backgrounds = mutableListOf<GroupBg>()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val adapter = parent.adapter ?: return
        if (adapter !is StudentGroupAdapter) return
        // Header rows other than the one at adapter position 0 get the top margin, so the first
        // group sits flush with the list top.
        if (adapter.getItemViewType(position) == StudentGroupAdapter.ItemType.GROUP.type && position != 0) {
            val offset = view.context.resources.getDimensionPixelOffset(
                R.dimen.aoc_group_head_margin_top
            )
            outRect.top = offset
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        val context = parent.context

        backgrounds.clear()

        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        val adapter = parent.adapter ?: return
        val childCount = parent.childCount
        if (adapter is StudentGroupAdapter && childCount > 0) {
            var drawGroup: Int? = null
            // Starts with zero height, so when the first row begins a run, the height check below
            // adds nothing for the empty "previous" run.
            var bgRect = Rect(left, 0, right, 0)

            // Consecutive visible rows of the same group share one rounded background
            for (i in 0 until childCount) {
                val itemView = parent.getChildAt(i)
                val position = parent.getChildAdapterPosition(itemView)

                // Rows with no adapter position are skipped. If such a row is the last child, the
                // open run is still flushed so it is not lost.
                if (position == -1) {
                    if (i == childCount - 1 && drawGroup != null) {
                        backgrounds.add(GroupBg(adapter.groupColor(drawGroup), bgRect))
                    }
                    continue
                }
                val groupId = adapter.groupIdAt(position)

                // For example, rows in groups 2, 2, 5: row 0 opens a rect, row 1 extends its
                // bottom, and row 2 closes the group 2 rect and opens a new one at its own bounds.
                if (drawGroup == null || drawGroup != groupId) {
                    if (bgRect.bottom - bgRect.top > 0) {
                        backgrounds.add(
                            GroupBg(
                                adapter.groupColor(
                                    drawGroup ?: -1
                                ), bgRect
                            )
                        )
                    }
                    drawGroup = groupId
                    bgRect = Rect(left, itemView.top, right, itemView.bottom)
                } else {
                    bgRect.bottom = itemView.bottom
                }

                // The last child always flushes the open run, because no later group change will
                // close it.
                if (i == childCount - 1) {
                    backgrounds.add(GroupBg(adapter.groupColor(drawGroup), bgRect))
                }
            }
        }

        val radius = context.resources.getDimension(R.dimen.aoc_video_frame_corner_size)
        backgrounds.forEach {
            val paint = Paint().apply {
                color = it.color
            }
            // onDraw runs before the child views are drawn, so these rectangles end up beneath the
            // rows.
            canvas.drawRoundRect(RectF(it.rect), radius, radius, paint)
        }
    }

    data class GroupBg(val color: Int, val rect: Rect)
}
