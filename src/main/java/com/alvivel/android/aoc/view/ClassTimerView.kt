/*
 * Shows a class status label beside an elapsed-time label, both from an inflated layout, with two
 * ways to update them.
 */
package com.alvivel.android.aoc.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alvivel.android.aoc.R

class ClassTimerView : LinearLayout {

    private var statusView: TextView? = null
    private var timeView: TextView? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        View.inflate(context, R.layout.aoc_layout_class_timer_view, this)
    }

    fun setTime(des: String, time: String) {
        findViewById<TextView>(R.id.tv_class_status)?.text = des
        findViewById<TextView>(R.id.time_elapsed_view)?.text = time
    }

    /**
     * Uses the views cached in onFinishInflate, which runs only when this view is inflated from
     * XML; before that both fields are null and the call changes nothing, whereas setTime looks
     * the views up on every call.
     */
    fun setInfo(des: String, time: String) {
        statusView?.text = des
        timeView?.text = time
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        statusView = findViewById(R.id.tv_class_status)
        timeView = findViewById(R.id.time_elapsed_view)
    }
}
