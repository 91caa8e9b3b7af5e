/*
 * Ties one user's view state to an EngineApi controller that mutes that user's remote audio and
 * video streams. Becoming inactive mutes the stream's remote audio. Leaving the wall re-injects
 * the video view when video is on, mutes remote video unless auto play is set, and reports the
 * wall state to the listener. The controller stays null until setController or setRenderer is
 * called, and until then no mute calls are made.
 */
package com.alvivel.android.aoc.viewcontroller

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.alvivel.android.aoc.model.UserModel
import engine.EngineApi

abstract class MediaSelfViewVC(
    owner: LifecycleOwner,
    context: Context,
    userModel: UserModel
) : ViewStateController(owner, context, userModel) {

    interface Listener {
        fun onStateChanged(state: Boolean)
    }

    private var listener: Listener? = null
    private var autoPlay: Boolean = false
    private var controller: EngineApi? = null

    companion object {
        fun create(
            owner: LifecycleOwner,
            context: Context,
            userModel: UserModel,
            usePad: Boolean
        ): MediaSelfViewVC {
            return if (usePad) {
                PadStudentVideoController(owner, context, userModel)
            } else {
                PadStudentVideoController2(owner, context, userModel)
            }
        }
    }

    override fun onActiveChanged(active: Boolean) {
        super.onActiveChanged(active)
        val streamId = userModel.streamId
        // An inactive state mutes the stream's remote audio and an active state unmutes it.
        controller?.run {
            val mute = (!active)
            muteRemoteAudio(streamId, mute)
        }
    }

    override fun onAtWallChanged(atWall: Boolean) {
        super.onAtWallChanged(atWall)
        if (!atWall) {
            if (userModel.videoOn.value == true) {
                injectVideoView(true)
            }
        }
        // This runs after the injection above, so without auto play the remote video is muted even
        // when a view was just injected.
        if (!atWall && !autoPlay) {
            controller?.muteRemoteVideo(userModel.streamId, true)
        }
        listener?.onStateChanged(atWall)
    }

    override fun onRelease() {
        super.onRelease()
        listener = null
    }

    override val isVideoAllowed: Boolean get() {
        // A null answering value counts as not answering, so video stays allowed.
        return userModel.answering.value != true
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
        // A null videoOn counts as off, so the video view is taken out.
        if (autoPlay && userModel.videoOn.value == true) {
            injectVideoView(true)
        } else {
            injectVideoView(false)
        }
    }

    fun setController(controller: EngineApi) {
        this.controller = controller
    }

    /**
     * This writes the same field as setController, but it also accepts null, which clears the
     * controller.
     */
    fun setRenderer(engine: EngineApi?) {
        this.controller = engine
    }
}
