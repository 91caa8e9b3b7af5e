/*
 * Drives the pad small-class self view: it fills in the star count and name, turns microphone
 * clicks into tips or mute and unmute requests based on the user's mute state, and keeps the mic
 * icon, answer image, speaking indicator and network status in step. viewBinding is set in
 * onViewInflated, and every other method reads it, so inflation must happen first. Tips share one
 * handler, so a new tip cancels an earlier timed hide, and release clears it. bindVideoView moves
 * the video view into a holder that is constrained over the screen container at a 4:3 ratio.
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
import app.ui.binding.SelfViewBinding
import effect.StarEffectHelper
import logging.LogUtil
import app.classroom.ui.setGone
import app.classroom.ui.show

class SmallClassPadSelfViewVC(owner: LifecycleOwner, roomId: String, context: Context, userModel: UserModel) :
    SelfViewVC(owner, roomId, context, userModel) {

    /**
     * Accessing this before onViewInflated has run throws, because the property is lateinit.
     */
    private lateinit var viewBinding: SelfViewBinding

    // Message 1 hides the tips view after its delay.
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only showTips posts code 1, and other codes are ignored.
            if (msg.what == 1) {
                viewBinding.run {
                    tipsView.visibility = View.GONE
                }
            }
        }
    }

    override fun onBindView(view: View) {
        super.onBindView(view)
        userModel.selfViewBound.value = true
        viewBinding.run {
            starLabel.text = userModel.starCount.value.toString()
            titleLabel.text = userModel.name
            voiceButton.setOnClickListener {
                // A null mute state is read as "0", so the click then requests mute.
                val muteState = userModel.muteState.value ?: "0"
                LogUtil.d(this@SmallClassPadSelfViewVC, "click mute button muteState:$muteState")
                // "2" shows a red hint and "4" or "9" shows a green tip. "0" requests mute and "1"
                // requests unmute. Any other value, such as "6", does nothing.
                when (muteState) {
                    "2" -> {
                        showTips(
                            R.string.aoc_stu_answer_mute_hint,
                            3000L,
                            ContextCompat.getColor(it.context, R.color.aoc_tips_color_red)
                        )
                    }
                    "4", "9" -> {
                        showTips(R.string.aoc_aige_tips_msg, 3000L)
                    }
                    "0" -> {
                        requestMute()
                    }
                    "1" -> {
                        requestUnmute()
                    }
                }
            }
            // The speaking indicator only acts in state "0", where it requests mute.
            speakingView.setOnClickListener {
                val muteState = userModel.muteState.value ?: "0"
                when (muteState) {
                    "0" -> {
                        requestMute()
                    }
                }
            }

            // Tapping the answer image only shows a red tip and logs the event; it changes no
            // state.
            answerImg.setOnClickListener {
                showTips(
                    R.string.aoc_unable_mute_self,
                    3000L,
                    ContextCompat.getColor(it.context, R.color.aoc_tips_color_red)
                )
                LogCollector.event("click_online_service", "answer")
            }
        }
    }

    override fun onRelease() {
        super.onRelease()
        // Dropping pending messages stops a delayed hide from reaching the tips view after
        // release.
        handler.removeCallbacksAndMessages(null)
    }

    override fun getLayoutId(): Int {
        return R.layout.aoc_layout_small_class_pad_self_view
    }

    override fun onViewInflated(view: View) {
        viewBinding = SelfViewBinding.bind(view)
    }

    override val statusView: TextView get() {
        return viewBinding.startIncreaseCount
    }

    override val groupView: ViewGroup get() {
        return viewBinding.animationTarget
    }

    override fun updateActiveUi(active: Boolean) {
        // This and updateHandUi only log and leave the UI unchanged.
        LogUtil.log(this, "onActivated active:$active")
    }

    override fun updateHandUi(hand: String) {
        LogUtil.log(this, "onHand hand:$hand")
    }

    override fun updateVisibleUi(visible: Boolean) {
        LogUtil.log(this, "onAtWall atWall$visible")
        viewBinding.answerImg.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun updateMuteUi(muteState: String) {
        LogUtil.log(this, "onMute muteState:$muteState")
        viewBinding.run {
            val image = voiceButton
            // "4" and "9" only show the mask and keep the previous icon. States that are not
            // listed leave both the icon and the mask as they were.
            when (muteState) {
                "0" -> {
                    setAnimationVisible(false)
                    image.setImageResource(R.drawable.aoc_mic)
                }
                "4", "9" -> {
                    setAnimationVisible(true)
                }
                "1", "2" -> {
                    setAnimationVisible(false)
                    image.setImageResource(R.drawable.aoc_mic_mute)
                }
                "6" -> {
                    setAnimationVisible(false)
                    image.setImageResource(R.drawable.aoc_mic_disable)
                }
            }
        }

        // While answering is true, the answer image follows isMutedState(). Otherwise it keeps
        // whatever updateVisibleUi last set.
        if (userModel.answering.value == true) {
            if (isMutedState()) {
                viewBinding.answerImg.setGone()
            } else {
                viewBinding.answerImg.show()
            }
        }
    }

    private fun setAnimationVisible(visible: Boolean) {
        viewBinding.run {
            aigeMask.visibility = if (visible) View.VISIBLE else View.GONE
            // The animation is started even when the mask is being hidden.
            aigeMask.playAnimation()
        }
    }

    override val videoContainer: ViewGroup? get() {
        return viewBinding.videoViewRenderContainer
    }

    override fun recoverVideoView() {
        super.recoverVideoView()
        val view = videoView ?: return
        // A view can have only one parent, so it is detached first; adding a view that still has a
        // parent would throw.
        if (view.parent != null) {
            val ex = (view.parent as ViewGroup)
            ex.removeView(view)
        }
        val container = videoContainer
        if (container != null && container.indexOfChild(view) == -1) {
            videoContainer?.addView(view)
        }
    }

    override fun bindVideoView(holder: ViewGroup, params: ViewGroup.LayoutParams) {
        super.bindVideoView(holder, params)
        val view = videoView ?: return
        if (view is SurfaceView) {
            // This puts the surface above other SurfaceViews, such as the screen share under the
            // holder.
            view.setZOrderMediaOverlay(true)
        }
        // Every child is removed, so the holder ends up with only this video view.
        holder.removeAllViews()
        val layout = holder.parent
        if (layout is ConstraintLayout) {
            // Pin the holder to the screen container with a 4:3 ratio.
            val constraintSet = ConstraintSet()
            constraintSet.clone(layout)
            constraintSet.clear(holder.id)
            constraintSet.connect(holder.id, ConstraintSet.START, R.id.screenContainerView, ConstraintSet.START)
            constraintSet.connect(holder.id, ConstraintSet.TOP, R.id.screenContainerView, ConstraintSet.TOP)
            constraintSet.connect(holder.id, ConstraintSet.END, R.id.screenContainerView, ConstraintSet.END)
            constraintSet.connect(holder.id, ConstraintSet.BOTTOM, R.id.screenContainerView, ConstraintSet.BOTTOM)
            constraintSet.setDimensionRatio(holder.id, "4:3")
            // For example, a 1000 px wide parent gives a holder of about 350 by 262 px.
            constraintSet.constrainPercentWidth(holder.id, 0.35f)
            constraintSet.applyTo(layout)
        }
        if (view.parent != null) {
            val ex = (view.parent as ViewGroup)
            ex.removeView(view)
        }
        // After the detach above, this check only skips the add when the view is already in the
        // holder.
        if (holder.indexOfChild(view) == -1) {
            holder.addView(view, params)
        }
    }

    override fun star(group: ViewGroup?, index: Int) {
        super.star(group, index)
        val star2 = viewBinding.animationTarget
        // Without a player or a group, only the base class reaction runs.
        val player = player ?: return
        if (group != null) {
            // The second effect is handed over as the callback of the first animation. It plays
            // over animationTarget, filling it except for a 4 dp bottom margin.
            StarEffectHelper.playStarAnimation("star_me_1", player, group, context) {
                StarEffectHelper.playStarEffect("star_me_2", star2, context, FrameLayout.LayoutParams(-1, -1).apply {
                    bottomMargin = DisplayUtils.dpToPx(context, 4)
                })
            }
        }
    }

    override fun onStarCountChanged(count: Int) {
        super.onStarCountChanged(count)
        viewBinding.run {
            starLabel.text = count.toString()
        }
    }

    /**
     * One shared runnable lets each voice change cancel the hide that is still pending.
     */
    private val hideSpeakingRunnable = Runnable { viewBinding.speakingView.setGone() }

    override fun onVoiceChanged(voice: Boolean) {
        // While the state is locked, voice changes leave the indicator as it is.
        if (!isStateLocked()) {
            val view = viewBinding.speakingView
            view.removeCallbacks(hideSpeakingRunnable)
            if (voice) {
                view.show()
            } else {
                // For example, if voice turns off and comes back within 2 s, the pending hide is
                // removed and the indicator never disappears.
                view.postDelayed(hideSpeakingRunnable, 2000L)
            }
        }
    }

    override fun setWallIndex(index: Int) {
        // The index is stored and passed on as the connection status of the network indicator.
        connectStatus = index
        viewBinding.networkStatusView.setConnectStatus(connectStatus)
    }

    private var connectStatus = 0

    // A delay of 0 hides the tips, a positive delay hides them later, a negative one keeps them shown.
    private fun showTips(id: Int, delay: Long = -1, color: Int = -1) {
        // This cancels an older timed hide. For example, tip A shown for 3000 ms and tip B shown
        // 2000 ms later still gets its full 3000 ms.
        handler.removeCallbacksAndMessages(null)
        val textView = viewBinding.tipsView
        if (delay == 0L) {
            textView.visibility = View.GONE
        } else if (delay > 0) {
            textView.text = context.getString(id)
            textView.visibility = View.VISIBLE
            handler.sendEmptyMessageDelayed(1, delay)
        } else if (delay < 0) {
            textView.visibility = View.VISIBLE
            textView.text = context.getString(id)
        }
        // Any passed color gets the red background, whatever color it is. The default -1 gives
        // green text on a green background.
        if (color != -1) {
            textView.setTextColor(color)
            textView.background = textView.context.getDrawable(R.drawable.aoc_bg_tips_red)
        } else {
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.aoc_tips_color_green))
            textView.background = ContextCompat.getDrawable(textView.context, R.drawable.aoc_bg_tips_green)
        }
    }

    companion object
}
