/*
 * Drives the tablet layout of the local user's own tile on top of SelfViewVC. getLayoutId names
 * the layout and onViewInflated binds it into viewBinding, and every member that touches a view
 * reads that binding, so none of them may run before onViewInflated. State changes arrive through
 * the update*Ui and on*Changed overrides and are shown as icons, a speaking animation and a tip
 * banner. Taps on the mute and hand buttons go back out as request calls on the base class. The
 * banner's timed hide goes through TipsHandler, and onRelease cancels it.
 */
package com.alvivel.android.aoc.viewcontroller

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import app.ui.binding.PadSelfViewBinding
import com.airbnb.lottie.LottieAnimationView
import com.alvivel.android.aoc.R
import com.alvivel.android.aoc.model.UserModel
import com.alvivel.android.aoc.model.obj.CParticipant
import com.alvivel.android.aoc.utils.DisplayUtils
import com.alvivel.logcollector.LogCollector
import com.bumptech.glide.Glide
import effect.StarEffectHelper
import app.classroom.ui.hide
import app.classroom.ui.setGone
import app.classroom.ui.show
import logging.LogUtil

class PadSelfViewVC(
    owner: LifecycleOwner,
    roomId: String,
    context: Context,
    userModel: UserModel
) : SelfViewVC(
    owner, roomId, context, userModel
) {

    /**
     * Shows or hides the speaking Lottie view and calls playAnimation in both cases; updateMuteUi
     * uses it to tie the indicator to the mute state.
     */
    private fun setSpeakingAnimationVisible(visible: Boolean) {
        val lottieAnimationView: LottieAnimationView = viewBinding.speakingView
        lottieAnimationView.visibility = if (visible) View.VISIBLE else View.GONE
        lottieAnimationView.playAnimation()
    }

    // A zero duration hides the tip, a negative one keeps it shown.
    private fun showAiTips(msgResId: Int, duration: Long) {
        LogUtil.logInfo(this, "show ai tips")
        aiTipsViewProperty?.let { tipView ->
            if (duration == 0L) {
                tipView.visibility = View.GONE
            } else if (duration > 0) {
                tipView.text = context.getString(msgResId)
                tipView.visibility = View.VISIBLE
                tipView.postDelayed({ tipView.visibility = View.GONE }, duration)
            } else if (duration < 0) {
                tipView.visibility = View.VISIBLE
                tipView.text = context.getString(msgResId)
            }
        }
    }

    /**
     * Message code 1 is the delayed hide that showTips posts, and other codes are ignored. A
     * no-argument Handler binds to the Looper of the thread that builds it, here the thread
     * constructing this controller through the tipsHandler field.
     */
    private inner class TipsHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                val tipView: TextView = viewBinding.tipsView
                tipView.setGone()
            }
        }
    }

    // A zero duration hides the tip, a negative one keeps it shown; a tip color of -1 uses the green style.
    private fun showTips(tips: String, duration: Long, tipColor: Int) {
        // Clearing pending messages first stops an older timed hide from cutting a newer tip
        // short; a 3000 ms tip followed one second later by a persistent tip stays visible.
        tipsHandler.removeCallbacksAndMessages(null)
        val tipView: TextView = viewBinding.tipsView
        if (duration == 0L) {
            tipView.visibility = View.GONE
        } else if (duration > 0) {
            tipView.text = tips
            tipView.visibility = View.VISIBLE
            tipsHandler.sendEmptyMessageDelayed(1, duration)
        } else if (duration < 0) {
            tipView.visibility = View.VISIBLE
            tipView.text = tips
        }
        // Any value other than -1 is used as a color int and always comes with the red background,
        // whatever the color is.
        if (tipColor != -1) {
            tipView.setTextColor(tipColor)
            tipView.background = tipView.context.getDrawable(R.drawable.aoc_bg_tips_red)
        } else {
            tipView.setTextColor(ContextCompat.getColor(tipView.context, R.color.aoc_tips_color_green))
            tipView.background = ContextCompat.getDrawable(tipView.context, R.drawable.aoc_bg_tips_green)
        }
    }

    private val tipsHandler: TipsHandler = TipsHandler()

    /**
     * Counts deactivations in updateActiveUi so that the AI-recording tip is requested only on the
     * first one; nothing in this class resets it.
     */
    private var aiRecordOnCount = 0

    override fun setWallIndex(wallIndex: Int) {
        // The wall index is stored as the connection status and passed on to the network status
        // view.
        connectStatus = wallIndex
        viewBinding.networkStatusView.setConnectStatus(wallIndex)
    }

    override fun onVoiceChanged(speaking: Boolean) {
        // Ignored while isStateLocked() returns true. Each call cancels a pending hide, so
        // speaking shows at once, while silence hides the indicator only after 2000 ms with no new
        // speaking event in between.
        if (!isStateLocked()) {
            val lottieAnimationView: LottieAnimationView = viewBinding.speakingView
            lottieAnimationView.removeCallbacks(hideSpeakingRunnable)
            if (speaking) {
                lottieAnimationView.show()
            } else {
                lottieAnimationView.postDelayed(hideSpeakingRunnable, 2000)
            }
        }
    }

    /**
     * Kept as one instance so that removeCallbacks in onVoiceChanged can match and cancel the
     * exact runnable that was posted.
     */
    private val hideSpeakingRunnable = Runnable { viewBinding.speakingView.hide() }

    private var connectStatus = 0
    private var avatarUrl: String? = null

    override fun onStarCountChanged(count: Int) {
        super.onStarCountChanged(count)
        viewBinding.starLabel.text = count.toString()
    }

    val aiTipsViewProperty: TextView? = null

    /**
     * After the base handling, effects run only when both player and root are non-null. The first
     * effect plays in root, and the callback passed to playStarAnimation then plays a second
     * effect that fills animationTarget with a 4 dp bottom margin.
     */
    override fun star(root: ViewGroup?, index: Int) {
        super.star(root, index)
        val groupView: FrameLayout = viewBinding.animationTarget
        player?.let {
            root?.let { vg ->
                StarEffectHelper.playStarAnimation(
                    "star_me_1", it,
                    vg, context, index
                ) {
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    params.bottomMargin = DisplayUtils.dpToPx(context, 4)
                    StarEffectHelper.playEffect("star_me_2", groupView, context, params)
                }
            }
        }
    }

    // Moves the video view into the holder, sized 4:3 at 35% of the screen container's width.
    override fun bindVideoView(holder: ViewGroup, params: ViewGroup.LayoutParams) {
        super.bindVideoView(holder, params)
        val view: View? = videoView
        // Media-overlay z-order draws this surface above other SurfaceViews in the window while it
        // stays below the window's regular views.
        if (view is SurfaceView) {
            view.setZOrderMediaOverlay(true)
        }
        holder.removeAllViews()
        val parent = holder.parent
        // Constraints are rebuilt only when the holder sits in a ConstraintLayout. Clearing first
        // drops the old constraints, and the four edge links then center the holder on
        // screenContainerView. With 350 px as the 35% width, the 4:3 ratio gives a height of about
        // 262 px.
        if (parent is ConstraintLayout) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(parent)
            constraintSet.clear(holder.id)
            val screenContainerView = R.id.screenContainerView
            constraintSet.connect(holder.id, ConstraintSet.START, screenContainerView, ConstraintSet.START)
            constraintSet.connect(holder.id, ConstraintSet.TOP, screenContainerView, ConstraintSet.TOP)
            constraintSet.connect(holder.id, ConstraintSet.END, screenContainerView, ConstraintSet.END)
            constraintSet.connect(holder.id, ConstraintSet.BOTTOM, screenContainerView, ConstraintSet.BOTTOM)
            constraintSet.setDimensionRatio(holder.id, "4:3")
            constraintSet.constrainPercentWidth(holder.id, 0.35f)
            constraintSet.applyTo(parent)
        }
        // addView throws if the view still has a parent, so it is detached first. The indexOfChild
        // check keeps it from being added to the holder twice.
        if (view?.parent != null) {
            (view.parent as ViewGroup).removeView(view)
        }
        if (holder.indexOfChild(view) == -1) {
            holder.addView(view, params)
        }
    }

    /**
     * Assigned in onViewInflated; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: PadSelfViewBinding

    override val groupView: ViewGroup get() {
        return viewBinding.animationTarget
    }

    override fun onViewInflated(view: View) {
        viewBinding = PadSelfViewBinding.bind(view)
    }

    override val statusView: TextView get() {
        return viewBinding.startIncreaseCount
    }

    override fun getLayoutId(): Int {
        return R.layout.aoc_layout_pad_self_view
    }

    /**
     * Fills the star count and name from userModel and routes the four clickable views to their
     * private handlers.
     */
    override fun onBindView(view: View) {
        super.onBindView(view)
        viewBinding.starLabel.text = userModel.starCount.value.toString()
        viewBinding.titleLabel.text = userModel.name
        viewBinding.voiceButton.setOnClickListener { v ->
            onMuteButtonClick(v)
        }
        viewBinding.handButton.setOnClickListener { v ->
            onHandButtonClick(v)
        }
        viewBinding.speakingView.setOnClickListener { v ->
            onSpeakingViewClick(v)
        }
        viewBinding.answerImg.setOnClickListener { v ->
            onAnsweringViewClick(v)
        }
    }

    /**
     * Cancels any pending timed tip hide so that no message reaches the handler after release.
     */
    override fun onRelease() {
        super.onRelease()
        tipsHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Activation sets the hand state to none and pins the activated tip with no timeout.
     * Deactivation sets the hand to down unless handUpAllowed is set, and switches the speaking
     * animation to the AI asset.
     */
    override fun updateActiveUi(activated: Boolean) {
        LogUtil.logInfo(this, "onActivated active:$activated")
        if (activated) {
            handState = "none"
            showAiTips(R.string.aoc_ai_record_off, 0)
            showTips(context.getString(R.string.aoc_activated_msg), -1, -1)
            viewBinding.speakingView.setAnimation("lottie_animation/mic_speaking.json")
        } else {
            if (!handUpAllowed) {
                handState = "down"
            }
            if (aiRecordOnCount == 0) {
                showAiTips(R.string.aoc_ai_record_on, 3000)
            }
            aiRecordOnCount++
            viewBinding.speakingView.setAnimation("lottie_animation/audio_ai.json")
        }
    }

    override fun updateVisibleUi(visible: Boolean) {
        LogUtil.logInfo(this, "onAtWall:$visible")
        // answerImg follows this flag, but updateMuteUi can later hide or show it again while the
        // user is answering.
        viewBinding.answerImg.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Unknown hand values leave the icon and the tip unchanged. "up" pins the handing tip, "down"
     * shows the prompt for 3000 ms, and "none" clears the tip through the zero-duration hide
     * branch of showTips.
     */
    override fun updateHandUi(hand: String) {
        LogUtil.logInfo(this, "onHand hand:$hand")
        val image: ImageView = viewBinding.handButton
        when (hand) {
            "up" -> {
                image.setImageResource(R.drawable.aoc_hand_up)
                showTips(image.context.getString(R.string.aoc_handing_msg), -1, -1)
            }
            "down" -> {
                image.setImageResource(R.drawable.aoc_hand_down)
                showTips(image.context.getString(R.string.aoc_hand_up_prompt), 3000, -1)
            }
            "none" -> {
                image.setImageResource(R.drawable.aoc_hand_none)
                showTips("", 0, -1)
            }
        }
    }

    /**
     * States 0 and 1 or 2 pick the unmuted or muted icon, and activation decides which icon set is
     * used. States 4 and 9 keep the icon and show the speaking animation only for a non-activated
     * user. State 6 shows the disabled mic, and unlisted states skip the when.
     */
    override fun updateMuteUi(muteState: String) {
        LogUtil.logInfo(this, "onMute muteState:$muteState")
        // A null active value counts as not activated.
        val activated: Boolean = userModel.active.value ?: false
        val image: ImageView = viewBinding.voiceButton
        when (muteState) {
            "0" -> {
                setSpeakingAnimationVisible(false)
                image.setImageResource(if (activated) R.drawable.aoc_mic else R.drawable.aoc_voice_ai_on)
            }
            "1", "2" -> {
                setSpeakingAnimationVisible(false)
                image.setImageResource(if (activated) R.drawable.aoc_mic_mute else R.drawable.aoc_voice_ai_off)
            }
            "4", "9" -> {
                if (!activated) {
                    setSpeakingAnimationVisible(true)
                }
            }
            "6" -> {
                setSpeakingAnimationVisible(false)
                image.setImageResource(R.drawable.aoc_mic_disable)
            }
        }

        // For a non-activated user, state 1 keeps the record-off tip shown with no timeout, and
        // every other state hides it.
        if (!activated) {
            if (muteState == "1") {
                showAiTips(R.string.aoc_ai_record_off, -1L)
            } else {
                showAiTips(R.string.aoc_ai_record_off, 0L)
            }
        }

        // This applies only when userModel.answering holds true. A null or false value leaves answerImg
        // as it is.
        if (userModel.answering.value == true) {
            if (isMutedState()) {
                viewBinding.answerImg.hide()
            } else {
                viewBinding.answerImg.show()
            }
        }
    }

    override val videoContainer: ViewGroup get() {
        return viewBinding.videoViewRenderContainer
    }

    /**
     * Moves videoView back into videoContainer from wherever bindVideoView placed it, detaching it
     * first for the same addView reason.
     */
    override fun recoverVideoView() {
        super.recoverVideoView()
        videoView?.let { curView ->
            curView.parent?.let {
                (it as ViewGroup).removeView(curView)
            }
            videoContainer?.let { container ->
                if (container.indexOfChild(curView) == -1) {
                    videoContainer?.addView(curView)
                }
            }
        }
    }

    /**
     * The state string is stored as an avatar URL. Glide loads it into backView only when it is
     * non-null and non-empty, so a null or empty value keeps whatever image backView already
     * shows.
     */
    override fun setPendingState(state: String?) {
        this.avatarUrl = state
        avatarUrl?.let {
            if (it.isNotEmpty()) {
                Glide.with(viewBinding.backView)
                    .load(it)
                    .into(viewBinding.backView)
            }
        }
    }

    /**
     * A null mute state counts as "0". State 2 refuses the tap with a red tip for 3000 ms and, for
     * an active user, restores the activated tip at 3500 ms, just after the red tip's hide fires.
     * States 4 and 9 show an info tip, and any other state does nothing.
     */
    private fun onMuteButtonClick(view: View) {
        val muteState: String = userModel.muteState.value ?: "0"
        LogUtil.logDebug(this, "click mute button muteState:$muteState")
        when (muteState) {
            "0" -> requestMute()
            "1" -> requestUnmute()
            "2" -> {
                showTips(
                    context.getString(R.string.aoc_stu_answer_mute_hint), 3000,
                    ContextCompat.getColor(view.context, R.color.aoc_tips_color_red)
                )
                if (userModel.active.value == true) {
                    view.postDelayed({ showActivatedTips() }, 3500)
                }
            }
            "4", "9" -> showTips(
                context.getString(R.string.aoc_aige_tips_msg),
                3000,
                -1
            )
        }
    }

    private fun showActivatedTips() {
        showTips(context.getString(R.string.aoc_activated_msg), -1, -1)
    }

    /**
     * Only "up" and "down" send requests; "none" or any other state ignores the tap.
     */
    private fun onHandButtonClick(view: View) {
        LogUtil.logDebug(this, "click hand button handState:$handState")
        when (handState) {
            "up" -> requestHandDown()
            "down" -> requestHandUp()
        }
    }

    /**
     * Tapping the speaking indicator can only mute, and only when the mute state is "0" or null.
     */
    private fun onSpeakingViewClick(view: View) {
        LogUtil.logInfo(this, "speaking view clicked")
        val muteState = userModel.muteState.value ?: "0"
        if (muteState == "0") {
            requestMute()
        }
    }

    /**
     * Always shows the red refusal tip and logs a collector event; no mute request is sent.
     */
    private fun onAnsweringViewClick(view: View) {
        LogUtil.logInfo(this, "answering view clicked")
        showTips(
            context.getString(R.string.aoc_unable_mute_self), 3000,
            ContextCompat.getColor(view.context, R.color.aoc_tips_color_red)
        )
        LogCollector.event("click_online_service", "answer")
    }

    /**
     * Runs only when active is exactly false, not null. The hand becomes "up" only when the
     * participant's raiseHand is "1"; a null participant, a null value or anything else gives
     * "down".
     */
    override fun onCountdownStop() {
        super.onCountdownStop()
        if (userModel.active.value == false) {
            val attendee: CParticipant? = userModel.g().participant
            val raiseHand: String? = attendee?.raiseHand
            val hand: String = if (raiseHand == null || raiseHand == "0" || raiseHand != "1") {
                "down"
            } else {
                "up"
            }
            handState = hand
        }
    }

    companion object
}
