/*
 * Keeps the local user's own tile in step with their microphone, hand and wall state, and leaves
 * the drawing to subclasses through the abstract update hooks. Mute codes arrive on
 * userModel.muteState, which is observed from onBindView until onRelease and routed through
 * onAudioMuteStateChange into muteSelf or unmuteSelf. The request methods first change local
 * state, which the observer or a setter turns into UI, and then post the change to the server
 * through Datas. Engine calls go through the nullable player, so nothing reaches the engine before
 * setPlayer is called.
 */
package com.alvivel.android.aoc.viewcontroller

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.classroom.ui.setGone
import app.classroom.ui.show
import com.alvivel.android.aoc.model.AocEventLogger
import com.alvivel.android.aoc.model.Datas
import com.alvivel.android.aoc.model.UserModel
import com.alvivel.android.aoc.socket.model.Position
import com.alvivel.android.aoc.view.AocWallLayout
import com.alvivel.android.aoc.vm.MutePayload
import com.alvivel.logcollector.LogCollector
import engine.EngineApi
import effect.StarEffectHelper
import video.VideoViewFactory
import util.ExperimentCache
import logging.LogUtil

public abstract class SelfViewVC(
    owner: LifecycleOwner,
    private var roomId: String,
    context: Context,
    userModel: UserModel,
) : ViewStateController(owner, context, userModel) {

    open var isAnswering: Boolean = false
        set(value) {
            field = value
            // Answering always unmutes. Otherwise only codes mapped to true stay muted. For
            // example, "1" with value false calls muteSelf, while "6" is not in the map, so the
            // lookup is null and the user is unmuted.
            if (value || muteStateMap[userModel.muteState.value] != true) {
                unmuteSelf()
            } else {
                muteSelf()
            }
            updateVisibleUi(value)
        }

    // counts answer animation plays; the animation plays 3 times at most
    private val answerPlayCountKey = "answer_audio_play_count_${userModel.uid}"

    // muteState -> muted
    private val muteStateMap = mapOf(
        "0" to false,
        "1" to true,
        "2" to true,
        "4" to true,
        "9" to false,
    )

    /**
     * Null muteState is passed to the UI as "0".
     */
    private fun unmuteSelf() {
        LogUtil.log(this, "unMute self")
        player?.muteLocalAudio(false)
        updateMuteUi(userModel.muteState.value ?: "0")
    }

    /**
     * Returns true for codes "6", "9" and "2".
     */
    protected fun isStateLocked(): Boolean {
        return userModel.muteState.value == "6"
                || userModel.muteState.value == "9"
                || userModel.muteState.value == "2"
    }

    private fun logAction(msg: String) {
        LogUtil.log(this, msg)
        AocEventLogger.logEvent(msg)
    }

    /**
     * Resets muteState to "0" whatever the active flag is, so the observer can unmute the mic as
     * well as update the UI.
     */
    private fun applyActiveState(active: Boolean) {
        logAction("active self:$active")
        userModel.muteState.value = "0"
        updateActiveUi(active)
    }

    /**
     * Stays null until setPlayer runs, and every engine call here uses a safe call, so those calls
     * are skipped while it is null.
     */
    protected var player: EngineApi? = null
        private set

    fun setPlayer(arenaEngine: EngineApi?) {
        player = arenaEngine
    }

    private fun updateHandState(state: String) {
        // Sends "hand down" to the server only when the state becomes "none" and raising is
        // allowed. The UI is updated in every case.
        if (state == "none" && handUpAllowed) {
            sendHandState(false)
        }
        updateHandUi(state)
    }

    private fun muteSelf() {
        LogUtil.log(this, "mute self")
        player?.muteLocalAudio(true)
        updateMuteUi(userModel.muteState.value ?: "0")
    }

    /**
     * Set by bindVideoView and cleared by recoverVideoView. isVideoAllowed returns its negation.
     */
    private var videoBound = false

    open fun bindVideoView(
        holder: ViewGroup,
        params: ViewGroup.LayoutParams,
    ) {
        videoBound = true
    }

    /**
     * Last atWall value handled by onAtWallChanged. It lets a repeated "at wall" event be ignored.
     */
    private var visible = false

    private fun recordAnswerPlay() {
        // The counter goes up on every call, even after the limit. A stored 2 plays the animation
        // and saves 3. A stored 3 skips the animation and saves 4.
        var count = ExperimentCache.getInt(answerPlayCountKey, 0)
        if (count < 3) {
            player?.let { player ->
                StarEffectHelper.playAnswerAnimation("answer", player, 45)
            }
        }
        ExperimentCache.putInt(answerPlayCountKey, ++count)
    }

    override fun onActiveChanged(active: Boolean) {
        super.onActiveChanged(active)
        applyActiveState(active)
    }

    private var pendingState: String? = null

    open fun setPendingState(state: String?) {
        pendingState = state
    }

    var handUpAllowed = false
    /**
     * The setter runs updateHandState on every assignment, even when the value does not change.
     */
    var handState: String = "none"
        set(value) {
            field = value
            updateHandState(field)
        }

    private fun sendHandState(state: Boolean) {
        Datas.postUserRaiseHandStatus(roomId, userModel.userUuid, state)
    }

    private fun sendMuteState(muted: Boolean) {
        // The server state is "1" for muted and "0" otherwise.
        val paylaod = MutePayload().also {
            it.targetType = "participant"
            it.targetIds = listOf(userModel.userUuid)
            // 0: 不禁言  1: 个人禁言  2. 老师禁言
            it.state = if (muted) "1" else "0"
        }

        Datas.postUserMuteState(roomId, paylaod)
    }

    protected abstract val groupView: ViewGroup?

    override fun onAtWallChanged(atWall: Boolean) {
        super.onAtWallChanged(atWall)
        if (atWall) {
            // A second "at wall" event returns here, before the unmute, the animation and the UI
            // update run again. Leaving the wall has no such guard.
            if (visible == atWall) return

            unmuteSelf()
            recordAnswerPlay()
        } else {
            // Off the wall, the mic goes back to what the mute codes "1", "2" and "4" say.
            if (isMutedState()) {
                muteSelf()
            } else {
                unmuteSelf()
            }
        }
        visible = atWall
        updateVisibleUi(atWall)
        // Runs only after leaving the wall, and after the visible UI has been updated.
        if (!atWall) {
            injectVideoView(true)
        }
    }

    /**
     * Setting "0" reaches the observer, which unmutes the engine before the server is told.
     */
    protected fun requestUnmute() {
        // 个人取消静音
        userModel.muteState.value = "0"
        // 向服务端发送静音消息
        sendMuteState(false)
        AocEventLogger.logEventWithParams(
            "Aoc", mutableMapOf("aoc_activity" to "self_unmute")
        )
    }

    /**
     * Assigning handState runs updateHandState first, so the UI shows "up" before the request is
     * posted.
     */
    protected fun requestHandUp() {
        handState = "up"
        LogCollector.event("classroom.hand_click", "up")
        sendHandState(true)
        AocEventLogger.logEventWithParams(
            "Aoc", mutableMapOf("aoc_activity" to "hand_up")
        )
    }

    abstract protected fun updateHandUi(state: String)

    protected fun requestHandDown() {
        handState = "down"
        LogCollector.event("classroom.hand_click", "down")
        sendHandState(false)
        AocEventLogger.logEventWithParams(
            "Aoc", mutableMapOf("aoc_activity" to "hand_down")
        )
    }

    abstract protected fun updateVisibleUi(atWall: Boolean)
    abstract protected fun updateActiveUi(active: Boolean)
    abstract protected fun updateMuteUi(state: String)

    /**
     * These are the same codes that muteStateMap maps to true.
     */
    fun isMutedState(): Boolean {
        return userModel.muteState.value == "1"
                || userModel.muteState.value == "2"
                || userModel.muteState.value == "4"
    }

    protected fun requestMute() {
        // 个人静音
        userModel.muteState.value = "1"
        // 向服务端发送静音消息
        sendMuteState(true)
        AocEventLogger.logEventWithParams(
            "Aoc", mutableMapOf("aoc_activity" to "self_mute")
        )
    }

    /**
     * Kept as a field so onRelease can remove the exact instance that onBindView registered.
     */
    private val muteStateListener = Observer<String> { muteState ->
        onAudioMuteStateChange(this, muteState)
    }

    /**
     * Audio and video are turned on, and only code "6" is cleared back to "0". All other mute
     * codes are left as they are.
     */
    override fun onCountdownWarning() {
        super.onCountdownWarning()
        player?.muteLocalAudio(false)
        player?.muteLocalVideo(false)
        if (userModel.muteState.value == "6") {
            userModel.muteState.value = "0"
        }
    }

    override val isUseSurfaceOverlay: Boolean get() = true

    override fun playStarAnimation(animation: String, group: ViewGroup?, index: Int, count: Int) {
        super.playStarAnimation(animation, group, index, count)
        // Nothing plays without both an engine and a container.
        val arena = player ?: return
        val container = group ?: return
        // In the follow-up callback, the count label is shown for 2000 ms. Removing the pending
        // hide first means a new star restarts the full delay.
        StarEffectHelper.playAnimation(animation, arena, container, context, index, nextPosition = {
            groupView?.let {
                StarEffectHelper.playStarEffect("star_me_2", it, context)
                if (count > 0)
                    statusView?.apply {
                        text = count.toString()
                        show()
                        removeCallbacks(hideStatusRunnable)
                        postDelayed(hideStatusRunnable, 2000L)
                    }
            }
        })
    }

    abstract fun setWallIndex(index: Int)

    fun attachToWall(wallLayout: AocWallLayout, position: Position) {
        // An existing wall view with the same userUuid is reused. Otherwise a new view is built
        // from the stream's render video.
        val userView = player?.getRenderVideo(userModel.streamId)

        val view =
            wallLayout.getViewById(userModel.userUuid) ?: VideoViewFactory.create(userView, userModel.uid)
        wallLayout.addWallView(userModel.userUuid, view, position)
        userModel.onWall.value = true
    }

    fun detachFromWall(wallLayout: AocWallLayout) {
        // The onWall check makes a second detach do nothing.
        if (userModel.onWall.value == true) {
            wallLayout.removeWallView(viewId = userModel.userUuid)
            userModel.onWall.value = false
        }
    }

    abstract protected val statusView: TextView?

    private val hideStatusRunnable = Runnable { statusView?.setGone() }

    override val isVideoAllowed: Boolean get() {
        return !videoBound
    }

    open fun recoverVideoView() {
        LogUtil.log(this, "recoverVideoView")
        videoBound = false
    }

    /**
     * Paired with removeObserver in onRelease, which keeps the listener from outliving the view.
     */
    override fun onBindView(view: View) {
        super.onBindView(view)
        userModel.muteState.observe(owner, muteStateListener)
    }

    override fun onRelease() {
        super.onRelease()
        userModel.muteState.removeObserver(muteStateListener)
    }

    companion object {
        public fun create(
            owner: LifecycleOwner,
            roomId: String,
            context: Context,
            userModel: UserModel,
            position: Int,
        ): SelfViewVC = when {
            // Position 0 picks the one-class variant and 1 to 3 picks the small-class one.
            // Anything above 3, for example 5, falls to PadSelfViewVC, while negative values also
            // satisfy <= 3.
            position == 0 -> OneClassPadSelfViewVC(owner, roomId, context, userModel)
            position <= 3 -> SmallClassPadSelfViewVC(
                owner,
                roomId,
                context,
                userModel
            )

            else -> PadSelfViewVC(owner, roomId, context, userModel)
        }

        private fun onAudioMuteStateChange(vc: SelfViewVC, muteState: String) {
            LogUtil.log(vc, "audioMuteStateChange:muteState" + muteState)
            // Codes missing from the map, such as "6", change only the UI and leave the engine's
            // audio alone.
            when (vc.muteStateMap[muteState]) {
                true -> vc.muteSelf()
                false -> vc.unmuteSelf()
                else -> {
                    vc.updateMuteUi(muteState)  // other states only update the ui
                }
            }

            // Called for every mute code, whichever branch ran above.
            vc.onVoiceChanged(false)
            var logValue = ""
            // Codes "1", "2" and "9" each get their own label. Every other code is logged as
            // "answering" or "normal".
            when (muteState) {
                "1" -> {
                    logValue = "mute_by_myself"
                }
                "2" -> {
                    logValue = "mute_by_teacher"
                }
                "9" -> {
                    logValue = "answer_phonetic_question"
                }
                else -> {
                    logValue = if (vc.isAnswering) "answering" else "normal"
                }
            }
            LogCollector.event("classroom.microphone_click", logValue)
        }
    }
}
