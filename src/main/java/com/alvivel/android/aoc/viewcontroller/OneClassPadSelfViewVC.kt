/*
 * Drives the self-view tile for a class pad. inflate() calls onViewInflated, which creates
 * viewBinding, and then onBindView, which fills the name and star count and wires the click
 * listeners. Because viewBinding is lateinit, any override that touches it before inflation
 * throws. Clicks and updateMuteUi branch on the string in userModel.muteState, either requesting a
 * mute change, showing a timed tip or swapping the voice icon. Tips are hidden through
 * TipsHandler, and onRelease clears its queue. bindVideoView re-constrains the holder inside its
 * ConstraintLayout parent before moving the video view into it, and recoverVideoView moves the
 * view back into videoContainer.
 */
package com.alvivel.android.aoc.viewcontroller

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.alvivel.android.aoc.R
import com.alvivel.android.aoc.model.UserModel
import com.alvivel.android.aoc.utils.DisplayUtils
import com.alvivel.logcollector.LogCollector
import app.ui.binding.OneClassPadSelfViewBinding
import effect.StarEffectHelper
import app.classroom.ui.setGone
import app.classroom.ui.show
import logging.LogUtil

class OneClassPadSelfViewVC(
    owner: LifecycleOwner,
    roomId: String,
    context: Context,
    userModel: UserModel
) : SelfViewVC(owner, roomId, context, userModel) {

    companion object {}

    /**
     * The wall index is kept as connectStatus and passed straight to the network status view.
     */
    override fun setWallIndex(wallIndex: Int) {
        connectStatus = wallIndex
        viewBinding.networkStatusView.setConnectStatus(connectStatus)
    }

    private var connectStatus = 0
    private lateinit var viewBinding: OneClassPadSelfViewBinding
    /**
     * The hide action is a single Runnable instance, so removeCallbacks can cancel a hide that is
     * already pending.
     */
    private val hideSpeakingRunnable = Runnable { viewBinding.speakingView.setGone() }
    override fun onVoiceChanged(volume: Boolean) {
        // While the state is locked, the speaking indicator keeps its current visibility. A silent
        // callback restarts the 2000 ms timer. For example, silence at t=0 and again at t=1500
        // hides the indicator at t=3500.
        if (!isStateLocked()) {
            val iconView = viewBinding.speakingView
            if (volume) {
                // 有音量,展示
                iconView.removeCallbacks(hideSpeakingRunnable)
                iconView.show()
            } else {
                // 无音量,2秒后隐藏
                iconView.removeCallbacks(hideSpeakingRunnable)
                iconView.postDelayed(hideSpeakingRunnable, 2000)
            }
        }
    }

    override fun onStarCountChanged(count: Int) {
        super.onStarCountChanged(count)
        viewBinding.starLabel.text = count.toString()
    }

    override fun star(rootView: ViewGroup?, index: Int) {
        super.star(rootView, index)
        val starContainer = viewBinding.animationTarget
        // The first effect plays only when both a player and a root view are present. The second
        // effect runs from the lambda handed to playEffect and plays on animationTarget with
        // match-parent params and a 4 dp bottom margin.
        player?.let {
            if (rootView != null) {
                StarEffectHelper.playEffect("star_me_1", it, rootView, context) {
                    val layoutParams = FrameLayout.LayoutParams(-1, -1)
                    layoutParams.bottomMargin = DisplayUtils.dpToPx(
                        context,
                        4
                    )
                    StarEffectHelper.playEffectOn("star_me_2", starContainer, context, layoutParams)
                }
            }
        }
    }

    override fun bindVideoView(holder: ViewGroup, layoutParam: ViewGroup.LayoutParams) {
        super.bindVideoView(holder, layoutParam)
        videoView?.let { videoView ->
            if (videoView is SurfaceView) {
                // This puts the surface in the media overlay layer, above a regular SurfaceView in
                // the same window.
                videoView.setZOrderMediaOverlay(true)
            }
            // The holder is emptied first, so the video view ends up as its only child.
            holder.removeAllViews()
            val parentView = holder.parent
            if (parentView is ConstraintLayout) {
                val constraintSet = ConstraintSet()
                constraintSet.clone(parentView)
                // Clearing removes every old constraint on the holder. Pinning all four sides to
                // screenContainerView then centres it, and the 4:3 width-to-height ratio sets its
                // shape. A vertical bias of 0.35 puts 35% of the free vertical space above it:
                // with 100 px free, 35 px go above and 65 px below.
                constraintSet.clear(holder.id)
                constraintSet.connect(
                    holder.id,
                    ConstraintSet.START,
                    R.id.screenContainerView,
                    ConstraintSet.START
                )
                constraintSet.connect(
                    holder.id,
                    ConstraintSet.TOP,
                    R.id.screenContainerView,
                    ConstraintSet.TOP
                )
                constraintSet.connect(
                    holder.id,
                    ConstraintSet.END,
                    R.id.screenContainerView,
                    ConstraintSet.END
                )
                constraintSet.connect(
                    holder.id,
                    ConstraintSet.BOTTOM,
                    R.id.screenContainerView,
                    ConstraintSet.BOTTOM
                )
                constraintSet.setDimensionRatio(holder.id, "4:3")
                constraintSet.setVerticalBias(holder.id, 0.35f)
                constraintSet.applyTo(parentView)
            }

            // A view can have only one parent, and addView throws if the view is still attached
            // elsewhere, so it is detached first.
            if (videoView.parent != null) {
                val parent = videoView.parent as ViewGroup
                parent.removeView(videoView)
            }
            // This check stops the view from being added to the holder twice.
            if (holder.indexOfChild(videoView) == -1) {
                holder.addView(videoView, layoutParam)
            }
        }
    }

    override val groupView: ViewGroup get() = viewBinding.animationTarget

    override fun onViewInflated(v: View) {
        viewBinding = OneClassPadSelfViewBinding.bind(v)
    }

    override val statusView: TextView get() = viewBinding.startIncreaseCount

    override fun getLayoutId(): Int = R.layout.aoc_layout_one_class_pad_self_view

    override fun onBindView(v: View) {
        super.onBindView(v)
        // Binding the view also marks the user model as active.
        userModel.activeState.value = true
        viewBinding.starLabel.text = userModel.starCount.value.toString()
        viewBinding.titleLabel.text = userModel.name
        viewBinding.voiceButton.setOnClickListener { onMuteClick(it) }
        viewBinding.speakingView.setOnClickListener { onAnswerClick(it) }
        viewBinding.answerImg.setOnClickListener { onUnableMuteClick(it) }
    }

    private fun onMuteClick(v: View) {
        // A null muteState counts as "0". The values "0" and "1" send mute and unmute requests,
        // "2" shows a red tip, "4" and "9" show a green tip, and any other value does nothing.
        val muteState = userModel.muteState.value ?: "0"
        LogUtil.d(this, "click mute button muteState:$muteState")
        when (muteState) {
            "0" -> {
                requestMute()
            }
            "1" -> {
                requestUnmute()
            }
            "2" -> {
                showTips(
                    R.string.aoc_stu_answer_mute_hint,
                    3000L,
                    ContextCompat.getColor(v.context, R.color.aoc_tips_color_red)
                )
            }
            "4",
            "9" -> {
                showTips(
                    R.string.aoc_aige_tips_msg,
                    3000L
                )
            }
            else -> {}
        }
    }

    private fun onAnswerClick(v: View) {
        // Only the "0" state sends a mute request, and every other state ignores the click.
        when (userModel.muteState.value ?: "0") {
            "0" -> {
                requestMute()
            }
            else -> {
            }
        }
    }

    private fun onUnableMuteClick(v: View) {
        showTips(
            R.string.aoc_unable_mute_self,
            3000L,
            ContextCompat.getColor(v.context, R.color.aoc_tips_color_red)
        )
        // The tip is shown first, and then a click event is recorded with the log collector.
        LogCollector.event("click_online_service", "answer")
    }

    override val videoContainer: ViewGroup get() = viewBinding.videoViewRenderContainer

    override fun recoverVideoView() {
        super.recoverVideoView()
        videoView?.let { surfaceView ->
            if (surfaceView.parent != null) {
                val parent = surfaceView.parent as ViewGroup
                parent.removeView(surfaceView)
            }
            if (videoContainer?.indexOfChild(surfaceView) == -1) {
                videoContainer?.addView(surfaceView)
            }
        }
    }

    private val handler = TipsHandler()
    /**
     * The no-argument Handler uses the looper of the thread that constructs it. Message 1 hides
     * tipsView, and other message codes do nothing.
     */
    private inner class TipsHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    viewBinding.tipsView.visibility = View.GONE
                }
            }
        }
    }

    private fun updateAnimation(show: Boolean) {
        val iconView = viewBinding.aigeMask
        iconView.visibility = if (show) View.VISIBLE else View.GONE
        // The animation is started even when the mask is being hidden.
        iconView.playAnimation()
    }

    // delay == 0 hides the tip, delay > 0 hides it after the delay, delay < 0 keeps it shown
    private fun showTips(textId: Int, delay: Long = -1L, textColor: Int = -1) {
        // Pending hides are dropped so an older timer cannot cut a new tip short. For example, if
        // tip A (3000 ms) is shown at t=0 and tip B (3000 ms) at t=2000, the tip hides at t=5000
        // instead of t=3000.
        handler.removeCallbacksAndMessages(null)
        val textView = viewBinding.tipsView
        if (delay == 0L) {
            textView.visibility = View.GONE
        } else if (delay > 0) {
            textView.text = context.getString(textId)
            textView.visibility = View.VISIBLE
            handler.sendEmptyMessageDelayed(1, delay)
        } else if (delay < 0) {
            textView.visibility = View.VISIBLE
            textView.text = context.getString(textId)
        }
        // The default of -1 selects the green text and background. Any other value uses the given
        // text color on the red background.
        if (textColor != -1) {
            textView.setTextColor(textColor)
            textView.background = textView.context.getDrawable(R.drawable.aoc_bg_tips_red)
        } else {
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.aoc_tips_color_green))
            textView.background = ContextCompat.getDrawable(textView.context, R.drawable.aoc_bg_tips_green)
        }
    }

    override fun onRelease() {
        super.onRelease()
        // Clearing the queue stops a delayed hide message from reaching the views after release.
        handler.removeCallbacksAndMessages(null)
    }

    override fun updateActiveUi(active: Boolean) {
        LogUtil.i(this, "onActivated active:$active")
    }

    override fun updateVisibleUi(visible: Boolean) {
        LogUtil.i(this, "onAtWall atWall$visible")
        viewBinding.answerImg.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun updateHandUi(handState: String) {
        LogUtil.i(this, "onHand hand:$handState")
    }

    override fun updateMuteUi(muteState: String) {
        LogUtil.i(this, "onMute muteState:$muteState")
        val iconView = viewBinding.voiceButton
        // States "1" and "2" show the muted icon, "0" the normal icon and "6" the offline icon,
        // and each of them hides the mask. States "4" and "9" show the mask animation and leave
        // the icon unchanged.
        when (muteState) {
            "1" -> {
                updateAnimation(false)
                iconView.setImageResource(R.drawable.aoc_audio_muted)
            }
            "0" -> {
                updateAnimation(false)
                iconView.setImageResource(R.drawable.aoc_audio_normal)
            }
            "2" -> {
                updateAnimation(false)
                iconView.setImageResource(R.drawable.aoc_audio_muted)
            }
            "6" -> {
                updateAnimation(false)
                iconView.setImageResource(R.drawable.aoc_audio_offline)
            }
            "4",
            "9" -> {
                updateAnimation(true)
            }
            else -> {}
        }
        // While the hand is raised, the answer icon is shown only when not muted
        if (userModel.handState.value == true) {
            // The check compares with true because handState may hold null, and a null value
            // leaves answerImg unchanged.
            if (isMutedState()) {
                viewBinding.answerImg.setGone()
            } else {
                viewBinding.answerImg.show()
            }
        }
    }
}
