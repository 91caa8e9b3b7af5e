/*
 * Keeps one participant's video view inside a container supplied by a subclass, adding or removing
 * it as the participant's videoStreamJoin value changes. onBindView starts observing that value
 * with the lifecycle owner and onRelease stops it, so each change between those calls flows
 * through onStreamJoin into injectVideoView. Subclasses must set videoView and provide
 * videoContainer before a join arrives, or injection does nothing; the room timer callbacks are
 * empty here.
 */
package com.alvivel.android.aoc.viewcontroller

import android.content.Context
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.alvivel.android.aoc.model.ParticipantModel
import com.alvivel.android.aoc.widget.ClassTimer
import logging.LogUtil

/**
 * 视频流管理基类
 */
abstract class BaseVideoStreamController(
    owner: LifecycleOwner,
    context: Context,
    val userModel: ParticipantModel
) : BaseViewController(owner, context), ClassTimer.RoomTimeEventListener {

    /**
     * Set from outside; while it is null, join and leave events change nothing on screen.
     */
    var videoView: View? = null

    /**
     * 是否允许插入videoView
     */
    open val isVideoAllowed: Boolean
        get() = true

    /**
     * view的层级
     */
    protected open val isUseSurfaceOverlay: Boolean
        get() = false

    val uid: String
    /**
     * Routes each videoStreamJoin value to onStreamJoin, which subclasses may override to do more
     * than inject.
     */
    private val videoStreamObserver = Observer<Boolean> { join: Boolean ->
        LogUtil.debug(
            this@BaseVideoStreamController,
            "videoStreamJoin join " + userModel.uid + ":" + join
        )
        onStreamJoin(join)
    }

    private var joinable = true

    init {
        uid = userModel.uid
    }

    /**
     * 视频流是否加入了房间
     * 如果没有加入的视频流，不插入videoView的
     */
    protected open fun onStreamJoin(join: Boolean) {
        injectVideoView(join)
    }

    protected fun injectVideoView(join: Boolean) {
        if (!isVideoAllowed) {
            LogUtil.warn(this@BaseVideoStreamController, "the videoView not allow inject")
            return
        }
        val videoView = videoView
        if (videoView != null) {
            val viewContainer = videoContainer
            if (viewContainer != null) {
                if (join) {
                    LogUtil.debug(this@BaseVideoStreamController, "inject videoView")
                    if (viewContainer.indexOfChild(videoView) == -1) {
                        // A View can belong to only one parent, and addView throws if it still has
                        // one, so the view is detached from its old parent first.
                        if (videoView.parent != null) {
                            (videoView.parent as ViewGroup).removeView(videoView)
                        }
                        // Clears whatever the container held so the video view becomes its only
                        // child, filling it in both directions.
                        viewContainer.removeAllViews() //移除旧画面
                        viewContainer.addView(
                            videoView,
                            ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                        )
                    }
                    viewContainer.visibility = View.VISIBLE
                    // The overlay flag is applied on every join, even when the view was already a
                    // child, so a subclass value takes effect on the next join.
                    if (videoView is SurfaceView) {
                        (videoView as SurfaceView).setZOrderMediaOverlay(isUseSurfaceOverlay)
                    }
                } else {
                    // On leave the view is removed, but the container is hidden with INVISIBLE, so
                    // it keeps its layout space.
                    viewContainer.removeView(videoView)
                    viewContainer.visibility = View.INVISIBLE
                }
            }
        }
    }

    override fun onTimerActive() {}

    override fun onCountdownWarning() {}

    override fun onClassStart() {}

    override fun onCountdownStop() {}

    protected override fun onBindView(view: View) {
        userModel.videoStreamJoin.observe(owner, videoStreamObserver)
    }

    protected override fun onRelease() {
        LogUtil.debug(this@BaseVideoStreamController, "onDestroyView")
        userModel.videoStreamJoin.removeObserver(videoStreamObserver)
    }

    /**
     * video容器
     *
     */
    abstract val videoContainer: ViewGroup?
}
