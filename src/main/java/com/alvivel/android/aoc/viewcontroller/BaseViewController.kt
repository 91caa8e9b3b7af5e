/*
 * Gives screen controllers a shared flow: inflate() builds the view from getLayoutId(), stores it
 * as rootView, attaches it to an optional parent and calls the subclass hooks. Registering with
 * the owner's lifecycle ties the controller to that owner, so ON_DESTROY calls destroy(), which
 * runs onRelease().
 */
package com.alvivel.android.aoc.viewcontroller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

abstract class BaseViewController(
    val owner: LifecycleOwner,
    val context: Context,
) {
    init {
        // The observer unregisters itself after handling ON_DESTROY, so it does not outlive the
        // owner.
        owner.lifecycle.addObserver(
            object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        destroy()
                        owner.lifecycle.removeObserver(this)
                    }
                }
            }
        )
    }

    fun destroy() {
        onRelease()
    }

    var rootView: View? = null
        private set

    protected abstract fun onViewInflated(v: View)

    protected abstract fun getLayoutId(): Int

    protected abstract fun onBindView(v: View)

    protected abstract fun onRelease()

    fun inflate(
        parent: ViewGroup? = null,
        index: Int = 0,
        layoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    ) {
        // A layout id of -1 skips inflation: rootView stays null and no hook runs.
        if (getLayoutId() == -1) {
            return
        }
        val view = LayoutInflater.from(context).inflate(getLayoutId(), null, false)
        rootView = view
        // onViewInflated runs before the view is attached to parent, and onBindView runs after.
        onViewInflated(view)
        parent?.addView(view, index, layoutParams)
        onBindView(view)
    }
}
