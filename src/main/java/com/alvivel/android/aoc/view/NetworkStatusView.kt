/*
 * Shows a network icon with a tip text that reflects one of several connection states.
 * setConnectStatus picks the icon, the tip and its visibility for the new state, and clicking the
 * view toggles the tip unless the state is connecting. Both depend on the child views found in
 * onFinishInflate.
 */
package com.alvivel.android.aoc.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alvivel.android.aoc.R

class NetworkStatusView : ConstraintLayout, View.OnClickListener {
    /**
     * Starts at -1, which no case uses, so the first setConnectStatus call always applies.
     */
    private var connectStatus = -1
    private lateinit var iconView: ImageView
    private lateinit var descView: TextView

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflateLayout()
    }

    private fun inflateLayout() {
        inflate(context, R.layout.aoc_layout_network_status, this)
    }

    override fun onClick(v: View?) {
        // the tip stays fixed while connecting
        if (connectStatus == 4) return

        if (descView.visibility == View.GONE) {
            descView.visibility = View.VISIBLE
        } else {
            descView.visibility = View.GONE
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The views and the click listener exist only after XML inflation finishes; the lateinit
        // fields throw if setConnectStatus runs earlier.
        iconView = findViewById(R.id.networkIcon)!!
        descView = findViewById(R.id.networkTips)!!
        setOnClickListener(this)
    }

    // 0: good, 1: weak, 3: lost, 4: connecting
    fun setConnectStatus(status: Int) {
        // Repeating the current state returns early, so a weak state sent again does not restart
        // its timed tip. Any other value, such as 2, hides the tip, leaves icon and text as they
        // were, and is still stored.
        if (connectStatus == status) return

        descView.visibility = View.GONE
        when (status) {
            0 -> {
                iconView.setImageResource(R.drawable.aoc_icon_network_well)
                descView.text = resources.getString(R.string.aoc_network_well)
            }
            1 -> {
                iconView.setImageResource(R.drawable.aoc_icon_network_bad)
                descView.text = resources.getString(R.string.aoc_network_weak)
                descView.visibility = View.VISIBLE
                this.postDelayed({ descView.visibility = View.GONE }, 5000)
            }
            3 -> {
                iconView.setImageResource(R.drawable.aoc_ic_nosignal)
                descView.text = resources.getString(R.string.aoc_network_lost)
            }
            4 -> {
                iconView.setImageResource(R.drawable.aoc_icon_network_bad)
                descView.text = resources.getString(R.string.aoc_network_connecting)
                descView.visibility = View.VISIBLE
            }
        }

        connectStatus = status
    }

    companion object {

    }
}
