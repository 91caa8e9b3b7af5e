/*
 * Drives one student's tile on a pad by mirroring a UserModel's active, online, speaking and
 * star-count changes into views bound from PadStudentVideoBinding. onViewInflated must run before
 * any other override, because every update goes through the lateinit binding it sets. onBindView
 * fills the initial state, and later callbacks update single views. A star award plays an effect
 * on the tile's root and shows a count label that hides itself two seconds after the latest award.
 * Video is rendered by MediaSelfViewVC into videoContainer.
 */
package com.alvivel.android.aoc.viewcontroller

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.core.view.isVisible
import app.classroom.ui.setGone
import app.classroom.ui.show
import binding.PadStudentVideoBinding
import com.alvivel.android.aoc.R
import com.alvivel.android.aoc.model.UserModel
import com.alvivel.aoc.sdk.AocSDK
import effect.StarEffectHelper

class PadStudentVideoController2(
    owner: LifecycleOwner,
    context: Context,
    userModel: UserModel
) : MediaSelfViewVC(owner, context, userModel) {

    /**
     * Set only in onViewInflated; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: PadStudentVideoBinding

    /**
     * Kept as one instance so removeCallbacks can cancel a pending hide before a new one is
     * posted; a fresh lambda per award could not be removed.
     */
    private val hideAwardLabelRunnable = Runnable { hideView(viewBinding.animationLabel) }

    override fun onActiveChanged(active: Boolean) {
        super.onActiveChanged(active)
        if (active) {
            viewBinding.activatedLabel.show()
        } else {
            viewBinding.activatedLabel.setGone()
        }
    }

    override fun onLineChanged(online: Boolean) {
        super.onLineChanged(online)
        viewBinding.avatarImage.setImageResource(
            if (online) R.drawable.aoc_bg_teacher_online
            else R.drawable.aoc_bg_boy_normal
        )
    }

    override fun onVoiceChanged(speaking: Boolean) {
        // The speaking indicator changes only when the SDK reports beta; otherwise voiceImage
        // keeps whatever visibility it already has.
        if (AocSDK.isBeta()) {
            if (speaking) {
                viewBinding.voiceImage.show()
            } else {
                viewBinding.voiceImage.setGone()
            }
        }
    }

    private fun hideView(view: TextView) {
        view.setGone()
    }

    override fun onStarCountChanged(count: Int) {
        super.onStarCountChanged(count)
        viewBinding.starCountLabel.text = "$count"
    }

    override fun playStarAnimation(
        animation: String,
        group: ViewGroup?,
        index: Int,
        count: Int
    ) {
        super.playStarAnimation(animation, null, index, count)
        // A tile that is not visible plays no star effect, although the base handling above still
        // runs.
        if (viewBinding.root.isVisible) {
            StarEffectHelper.playStarEffect(
                animation,
                viewBinding.root,
                context
            )
        }
        // Example: an award of 3 shows "3", and a second award 1500 ms later cancels the first
        // hide, so the label stays until 2000 ms after the second. A count of 0 or less leaves the
        // label unchanged.
        if (count > 0) {
            viewBinding.animationLabel.apply {
                text = "$count"
                show()
                removeCallbacks(hideAwardLabelRunnable)
                postDelayed(hideAwardLabelRunnable, 2000)
            }
        }
    }

    override fun onStarAnimationEnd(group: ViewGroup?, index: Int) {
        super.onStarAnimationEnd(group, index)
        // After the base end handling, plays the fixed "star_others" effect, again only on a
        // visible tile.
        if (viewBinding.root.isVisible) {
            StarEffectHelper.playStarEffect(
                "star_others",
                viewBinding.root,
                context
            )
        }
    }

    override fun onViewInflated(view: View) {
        viewBinding = PadStudentVideoBinding.bind(view)
    }

    override fun getLayoutId() = R.layout.aoc_layout_pad_student_video_view

    override fun onBindView(view: View) {
        super.onBindView(view)
        // Reads the current LiveData values directly; a star count that is not yet set is shown as
        // the text "null".
        viewBinding.starCountLabel.text = "${userModel.starCountData.value}"
        viewBinding.nameLabel.text = userModel.name
        viewBinding.avatarImage.setImageResource(
            if (userModel.onlineData.value == true) R.drawable.aoc_bg_teacher_online
            else R.drawable.aoc_bg_boy_normal
        )
        // There is no hide branch here, so an inactive student keeps the label's visibility from
        // the layout.
        if (userModel.activatedData.value == true) {
            viewBinding.activatedLabel.show()
        }
    }

    override val videoContainer: ViewGroup get() = viewBinding.videoContainer

    override val isUseSurfaceOverlay: Boolean get() = false

}
