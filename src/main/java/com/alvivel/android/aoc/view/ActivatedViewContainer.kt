/*
 * Hosts the root views of ViewStateController objects in a LinearLayout and keeps a list of their
 * uid values, so the same uid is not added twice. addVc tags and inserts a root view, and removeVc
 * takes it out. Both notify the registered listener after a change.
 */
package com.alvivel.android.aoc.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alvivel.android.aoc.utils.DisplayUtils
import com.alvivel.android.aoc.viewcontroller.ViewStateController
import logging.LogUtil

class ActivatedViewContainer(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs) {
    private var listener: OnChildViewCountChangeListener? = null
    /**
     * Holds the uid values of the root views added here. It is cleared on detach, so after
     * reattaching the same uid can be added again.
     */
    private val activeVcs: MutableList<Any>

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        activeVcs.clear()
    }

    fun addVc(vc: ViewStateController, index: Int = -1) {
        if (activeVcs.contains(vc.uid)) {
            LogUtil.warn(this@ActivatedViewContainer, "active duplicate ")
            return
        }
        val vcRootView = vc.rootView
        // When rootView is null nothing happens, and the listener is not called.
        vcRootView?.let {
            activeVcs.add(vc.uid)
            it.tag = vc.uid
            // Removing first lets an existing child be moved to index. With the default -1 it goes
            // to the end.
            if (it.parent === this) removeView(it)
            addView(it, index)
            (vcRootView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                // This runs after addView, so it changes the params the view holds as a child of
                // this layout.
                it.bottomMargin = DisplayUtils.dpToPx(context, 4)
                vcRootView.layoutParams = it
            }
            listener?.onChildViewCountChanged()
        }
    }

    fun removeVc(vc: ViewStateController) {
        val vcRootView = vc.rootView
        vcRootView?.let {
            removeView(it)
            activeVcs.remove(vc.uid)
            listener?.onChildViewCountChanged()
        }
    }

    fun setOnChildViewCountChangeListener(listener: OnChildViewCountChangeListener) {
        this.listener = listener
    }

    interface OnChildViewCountChangeListener {
        fun onChildViewCountChanged()
    }

    init {
        activeVcs = mutableListOf()
    }
}
