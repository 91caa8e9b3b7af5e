/*
 * Shows a voice indicator that switches between a centred normal or muted microphone icon and a
 * full-size looping Lottie animation while talking. initViews must run before status is assigned,
 * because the status setter uses the child views that initViews creates. The muted flag changes
 * only when status is set.
 */
package com.alvivel.android.aoc.widget.danmu

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.alvivel.android.aoc.R

class VoiceView : FrameLayout {
    private lateinit var voiceSrcView: ImageView
    private lateinit var answeringView: LottieAnimationView
    var status: Int = STATUS_NORMAL
        get() {
            return field
        }
        set(value) {
            // Assigning the current value does nothing. Because status starts as STATUS_NORMAL,
            // setting NORMAL first leaves the views as addChildViews built them.
            if (field == value) return
            when (value) {
                STATUS_NORMAL -> {
                    muted = false
                    voiceSrcView.setImageResource(R.drawable.aoc_audio_normal)
                    voiceSrcView.visibility = View.VISIBLE
                    answeringView.visibility = View.GONE
                }
                STATUS_MUTED -> {
                    muted = true
                    voiceSrcView.setImageResource(R.drawable.aoc_audio_muted)
                    voiceSrcView.visibility = View.VISIBLE
                    answeringView.visibility = View.GONE

                }
                // Talking leaves muted as it was, so a view that was muted still reports muted =
                // true while the animation shows.
                STATUS_TALKING -> {
                    voiceSrcView.visibility = View.GONE
                    answeringView.visibility = View.VISIBLE
                }
                else -> {
                }
            }
            // The value is stored after the branch, so an unknown value is still recorded even
            // though no view changes.
            field = value
        }
    
    var muted:Boolean = false
        private set

    companion object {
        const val STATUS_NORMAL = 0
        const val STATUS_MUTED = 1
        const val STATUS_TALKING = 2
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private fun addChildViews(width: Int, height: Int) {
        voiceSrcView = ImageView(getContext()).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setImageResource(R.drawable.aoc_audio_normal)
        }
        // The icon box is half the given size and centred. For example, initViews(80, 80) gives a
        // 40x40 box.
        val params = LayoutParams(width / 2, height / 2).apply {
            gravity = Gravity.CENTER
        }
        addView(voiceSrcView, params)
        answeringView = LottieAnimationView(getContext()).apply {
            setAnimation("lottie_animation/answering.json")
            repeatCount = ValueAnimator.INFINITE
        }
        val answeringParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(answeringView, answeringParams)
        // The animation starts here and loops without end. Status changes only show or hide it.
        answeringView.playAnimation()
        answeringView.visibility = View.GONE
    }

    /**
     * Call this before setting status. Each call adds another icon and animation and points the
     * fields at the newest ones.
     */
    fun initViews(width: Int, height: Int) {
        addChildViews(width, height)
    }

}
