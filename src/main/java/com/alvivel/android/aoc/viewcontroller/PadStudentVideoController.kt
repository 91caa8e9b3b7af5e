/*
 * Binds a student's video card layout for the pad classroom, showing the student's name, star
 * count, online background and, in beta builds only, a voice indicator. State changes arrive
 * through the overridden hooks, while onBindView fills the same views once from the model's
 * current values. viewBinding is set in onViewInflated, which must run before any hook or
 * animation call touches it, or the lateinit access throws.
 */
package com.alvivel.android.aoc.viewcontroller

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.alvivel.aoc.sdk.AocSDK
import com.alvivel.android.aoc.R
import com.alvivel.android.aoc.model.UserModel
import app.ui.binding.VideoCardBinding
import effect.StarEffectHelper
import app.classroom.ui.isVisible
import app.classroom.ui.setGone
import app.classroom.ui.show

class PadStudentVideoController(
    owner: LifecycleOwner,
    context: Context,
    studentModel: UserModel
) : MediaSelfViewVC(owner, context, studentModel) {

    private lateinit var viewBinding: VideoCardBinding

    /**
     * Hides the award label; it is kept as one instance so that removeCallbacks can cancel a
     * pending hide.
     */
    private val hideAwardCountRunnable = Runnable { viewBinding.startIncreaseCount.setGone() }

    override fun onViewInflated(view: View) {
        viewBinding = VideoCardBinding.bind(view)
    }

    protected override fun onLineChanged(onLine: Boolean) {
        super.onLineChanged(onLine)
        // Online shows the teacher_online background and anything else the normal one; onBindView
        // makes the same choice.
        viewBinding.backView.setImageResource(
            if (onLine) R.drawable.aoc_bg_teacher_online else R.drawable.aoc_bg_boy_normal
        )
    }

    protected override fun onVoiceChanged(voice: Boolean) {
        // Outside beta builds the voice icon is left as the layout defines it.
        if (AocSDK.isBeta()) {
            if (voice) {
                viewBinding.voiceImage.show()
            } else {
                viewBinding.voiceImage.setGone()
            }
        }
    }

    protected override fun onStarCountChanged(count: Int) {
        super.onStarCountChanged(count)
        viewBinding.starLabel.text = count.toString()
    }

    override fun playStarAnimation(
        animation: String, viewContainer: ViewGroup?,
        starCount: Int, awardStarCount: Int
    ) {
        super.playStarAnimation(animation, viewContainer, starCount, awardStarCount)
        val container: View = viewBinding.root
        // The effect is played only while the card is visible; the award count below is shown
        // either way.
        if (container.isVisible()) {
            StarEffectHelper.playAnimation(animation, container, context)
        }
        if (awardStarCount > 0) {
            val countLabel: TextView = viewBinding.startIncreaseCount
            countLabel.text = awardStarCount.toString()
            countLabel.show()
            // Cancelling first restarts the two-second timer on each award: awards at 0 s and 1.5
            // s keep the label up until 3.5 s.
            countLabel.removeCallbacks(hideAwardCountRunnable)
            countLabel.postDelayed(hideAwardCountRunnable, 2000L)
        }
    }

    override fun star(viewContainer: ViewGroup?, state: Int) {
        super.star(viewContainer, state)
        val container: View = viewBinding.root
        if (container.isVisible()) {
            StarEffectHelper.playAnimation("star_others", container, context)
        }
    }

    protected override fun getLayoutId(): Int {
        return R.layout.aoc_layout_small_class_pad_student_video_view
    }

    protected override fun onBindView(view: View) {
        super.onBindView(view)
        val student: UserModel = userModel as UserModel
        // Marks the student active as soon as the card is bound.
        student.active.value = true
        viewBinding.starLabel.text = student.starCount.value.toString()
        viewBinding.titleLabel.text = student.displayName
        // A null online value counts as offline here.
        viewBinding.backView.setImageResource(
            if (student.online.value == true) R.drawable.aoc_bg_teacher_online else R.drawable.aoc_bg_boy_normal
        )
    }

    override val videoContainer: ViewGroup
        get() = viewBinding.videoViewRenderContainer
}
