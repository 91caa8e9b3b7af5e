/*
 * Reports nested-scroll start and stop to a single listener, together with the latest vertical
 * scroll direction. A scroll-change listener set in the constructor keeps that direction current,
 * and the nested-scroll hooks dispatch dragging or idle states taken from RecyclerView's
 * constants.
 */
package com.alvivel.android.aoc.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

class NestedScrollingView : NestedScrollView {

    private var scrollState = 0
    private var scrollDirection = -1

    private var scrollListener: ScrollListener? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * NestedScrollView holds one scroll-change listener, so a caller that sets its own replaces
     * this one and the reported direction stops updating.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // 0: scrolling up, 1: scrolling down, -1: no vertical change
        setOnScrollChangeListener { _: NestedScrollView, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
            scrollDirection = if (oldScrollY > scrollY) 0 else if (oldScrollY < scrollY) 1 else -1
        }
    }

    /**
     * The direction passed is whatever the last scroll change recorded, so a dragging event
     * usually carries the previous movement's direction, and -1 before any scroll has happened.
     */
    private fun dispatchScrollState(state: Int) {
        scrollListener?.onScrollStateChanged(state, scrollDirection)
        scrollState = state
    }

    override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int): Boolean {
        dispatchScrollState(RecyclerView.SCROLL_STATE_DRAGGING)
        return super.onStartNestedScroll(child, target, nestedScrollAxes)
    }

    fun setNestedScrollListener(scrollListener: ScrollListener) {
        this.scrollListener = scrollListener
    }

    override fun startNestedScroll(axes: Int): Boolean {
        var handled = super.startNestedScroll(axes)
        dispatchScrollState(RecyclerView.SCROLL_STATE_DRAGGING)
        return handled
    }

    override fun stopNestedScroll() {
        super.stopNestedScroll()
        dispatchScrollState(RecyclerView.SCROLL_STATE_IDLE)
    }

    companion object {

    }


    interface ScrollListener {
        fun onScrollStateChanged(newState: Int, direction: Int)
    }


}
