package danmaku

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alvivel.android.aoc.R
import com.alvivel.android.aoc.model.danmu.DanMu

/** Builds the view for one replay item: a still star, an animated star or a text that crosses its window. */
object DanMuViewFactory {
    private const val DEFAULT_DURATION_MS = 3000L

    @JvmStatic
    fun factory(context: Context, danMu: DanMu): DanMuView? {
        val duration = danMu.duration?.let { (it * 1000).toLong() }?.takeIf { it > 0 } ?: DEFAULT_DURATION_MS
        return when {
            danMu.draw == "star" -> DanMuView(starView(context), DanMuView.Motion.STILL, duration)
            danMu.animation == "star" -> DanMuView(starView(context), DanMuView.Motion.POP, duration)
            !danMu.text.isNullOrEmpty() -> {
                val textView = TextView(context).apply {
                    text = danMu.text
                    setTextColor(Color.WHITE)
                    setSingleLine()
                }
                DanMuView(textView, DanMuView.Motion.SCROLL, duration)
            }
            else -> null
        }
    }

    private fun starView(context: Context): ImageView {
        return ImageView(context).apply {
            setImageResource(R.drawable.aoc_img_phone_small_star)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
    }

    /** A built item view and how it moves once added to its window. */
    class DanMuView(val view: View, private val motion: Motion, private val duration: Long) {

        enum class Motion { STILL, POP, SCROLL }

        fun show(parent: ViewGroup, lp: ViewGroup.LayoutParams) {
            parent.addView(view, lp)
            when (motion) {
                Motion.STILL -> Unit
                Motion.POP -> {
                    val set = AnimatorSet()
                    set.playTogether(
                        ObjectAnimator.ofFloat(view, View.SCALE_X, 0f, 1.2f, 1f),
                        ObjectAnimator.ofFloat(view, View.SCALE_Y, 0f, 1.2f, 1f)
                    )
                    set.duration = duration
                    removeWhenDone(set, parent)
                    set.start()
                }
                Motion.SCROLL -> view.post {
                    val animator = ObjectAnimator.ofFloat(
                        view,
                        View.TRANSLATION_X,
                        parent.width.toFloat(),
                        -view.width.toFloat()
                    )
                    animator.duration = duration
                    removeWhenDone(animator, parent)
                    animator.start()
                }
            }
        }

        private fun removeWhenDone(animator: Animator, parent: ViewGroup) {
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    parent.removeView(view)
                }
            })
        }
    }
}
