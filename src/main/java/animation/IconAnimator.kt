package animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

/** The attention animation of a tip icon: it pops in and then gives a short wiggle. */
object IconAnimator {

    @JvmStatic
    fun animate(view: View): Animator {
        view.pivotX = view.width / 2f
        view.pivotY = view.height / 2f
        val pop = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 0.6f, 1.15f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.6f, 1.15f, 1f)
            )
            duration = 300
        }
        val wiggle = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, -12f, 12f, -6f, 6f, 0f).apply {
            duration = 400
        }
        return AnimatorSet().apply { playSequentially(pop, wiggle) }
    }
}
