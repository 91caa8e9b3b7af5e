/*
 * Shows students as small video tiles in an active frame and moves them onto and off a wall
 * layout. fillStudent creates one MediaSelfViewVC per uid and stores it in videoViewMap, and
 * setRenderer later points every existing tile at the engine. Positions from onPositionChanged
 * wait in pendingPositions until the student is online, the view is attached and the class timer
 * has started; a later join places a waiting position. Students who join before the timer reaches
 * its stop have their remote audio and video muted until onCountdownWarning unmutes them all.
 * Stream names come from uidToNameMap, and pids come from uidToPidMap.
 */
package com.alvivel.android.aoc.viewcontroller

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.ui.binding.ActivatedViewBinding
import com.alvivel.android.aoc.R
import com.alvivel.android.aoc.model.AocEventLogger
import com.alvivel.android.aoc.model.UserModel
import com.alvivel.android.aoc.socket.model.Position
import com.alvivel.android.aoc.view.AocWallLayout
import com.alvivel.android.aoc.widget.ClassTimer
import engine.EngineApi
import video.VideoViewFactory
import logging.LogUtil

class WallStudentListController(
    owner: LifecycleOwner,
    context: Context,
    studentGroupData: List<com.alvivel.android.aoc.model.ListItem>,
    selfUID: String,
    classTimer: ClassTimer,
    wallLayout: AocWallLayout
) : StudentWallController(owner, context, studentGroupData, selfUID, classTimer, wallLayout) {

    private lateinit var viewBinding: ActivatedViewBinding

    /**
     * Null until setRenderer runs, so tiles created earlier get no renderer until then.
     */
    private var rtcEngine: EngineApi? = null

    /**
     * Uids muted at join, cleared in one pass by onCountdownWarning; a leaving uid is also
     * dropped.
     */
    private val mutedUids = mutableListOf<String>()
    /**
     * The latest unplaced position per pid: a newer position overwrites it, and upToWall removes
     * it.
     */
    private val pendingPositions = mutableMapOf<String, Position>()

    override fun setRenderer(engine: EngineApi?) {
        rtcEngine = engine
        videoViewMap.forEach {
            (it.value as MediaSelfViewVC).setRenderer(engine)
            // A uid with no stream name looks up "-1"; the result, possibly null, becomes the
            // tile's videoView.
            getRtcEngine()?.getRenderVideo(uidToNameMap[it.key] ?: "-1")
                .also { view ->
                    (it.value as MediaSelfViewVC)
                        .videoView = view
                }

        }
    }

    override fun onCountdownWarning() {
        // Each uid is unmuted by its stream name; a uid with no name is skipped but still dropped
        // by the clear below.
        mutedUids.forEach {
            LogUtil.d(this, "can receive student stream")
            uidToNameMap[it]?.let { name ->
                getRtcEngine()?.muteRemoteAudio(name, false)
                getRtcEngine()?.muteRemoteVideo(name, false)
            }
        }
        mutedUids.clear()
    }

    /**
     * Takes the student's tile out of the active frame and destroys it. A uid with no tile does
     * nothing.
     */
    override fun unfillStudent(studentModel: UserModel) {
        videoViewMap.remove(studentModel.uid).let {
            (it as? MediaSelfViewVC)?.also { userVC ->
                viewBinding.activeFrameLayout.removeVc(userVC)
                userVC.destroy()
            }
        }
        AocEventLogger.logEvent("unActive student:${studentModel.uid}")
    }

    override fun fillStudent(studentModel: UserModel) {
        // A uid that already has a tile is ignored, so the repeated calls from
        // onVideoDataSourcesChanged and fillAllStudents create no second tile.
        if (!videoViewMap.keys.contains(studentModel.uid)) {
            AocEventLogger.logEvent("fill student:${studentModel.uid}")
            MediaSelfViewVC.create(owner, context, studentModel, true)
                .also {
                    it.inflate()
                    // With no engine yet, the renderer is skipped here and set later by
                    // setRenderer.
                    rtcEngine?.also(it::setRenderer)
                    // Here the render view is looked up by the model's pid, not by the
                    // uidToNameMap name that setRenderer uses.
                    it.videoView = (
                        getRtcEngine()?.getRenderVideo(it.userModel.pid)
                    )
                    it.setAutoPlay(true)
                }.also {
                    viewBinding.activeFrameLayout.addVc(it)
                    videoViewMap[studentModel.uid] = it
                }
        }
    }

    override fun onViewInflated(view: View) {
        viewBinding = ActivatedViewBinding.bind(view)
    }

    override fun getLayoutId() = R.layout.aoc_layout_student_list_small

    fun getRtcEngine(): EngineApi? {
        return rtcEngine
    }

    override fun onBindView(view: View) {
        super.onBindView(view)
        fillAllStudents()
    }

    override fun onStudentLeft(uid: String) {
        mutedUids.remove(uid)
        // A uid with no known pid is passed on as "-1".
        downFromWall(uidToPidMap[uid] ?: "-1")
    }

    override fun onPidChanged(pid: String) {
        LogUtil.d(this, "onDownWall pid:$pid")
        downFromWall(pid)
    }

    override fun onStudentJoin(uid: String) {
        LogUtil.d(this, "onStudentJoined uid:$uid")
        // Muting is recorded in mutedUids even when the uid has no stream name and nothing was
        // muted.
        if (classTimer.hasNotReachedStop()) {
            LogUtil.d(this, "is class before  need mute student stream")
            uidToNameMap[uid]?.let {
                getRtcEngine()?.muteRemoteAudio(it, true)
                getRtcEngine()?.muteRemoteVideo(it, true)
            }
            mutedUids.add(uid)
        }
        val pid = uidToPidMap[uid] ?: "-1"
        // Places a position that arrived earlier; unlike onPositionChanged, this path checks
        // neither online state nor the timer.
        if (pendingPositions.containsKey(pid)) {
            pendingPositions[pid]?.also {
                upToWall(pid, it)
            }
        }
    }

    override fun onVideoDataSourcesChanged(videoDataSources: List<UserModel>) {
        super.onVideoDataSourcesChanged(videoDataSources)
        videoDataSources.forEach {
            fillStudent(it)
        }
    }

    override fun onPositionChanged(pid: String, position: Position) {
        super.onPositionChanged(pid, position)
        LogUtil.d(this, "onWallUserUpdate pid:$pid,position:$position")
        pendingPositions[pid] = position
        // Example: a position that arrives while the student is offline only stays stored, and
        // onStudentJoin later places it.
        pidModelMap[pid]?.takeIf {
            it.onlineData.value == true && isAttached() && classTimer.isStarted()
        }?.also {
            upToWall(pid, position)
        }
    }

    private fun upToWall(
        pid: String,
        position: Position
    ) {
        LogUtil.d(this, "up to wall  pid:$pid")
        pidModelMap[pid]?.also {
            val child = getRtcEngine()?.getRenderVideo(uidToNameMap[it.uid] ?: "-1")
            // An existing wall view with this id is reused, so a new position moves it instead of
            // creating a duplicate.
            val view = wallLayout.getViewById(pid) ?: VideoViewFactory.createVideoView(child, it.name)
            wallLayout.addWallView(pid, view, position)
            // This flag is what lets downFromWall remove the view later.
            it.onWallData.value = true
        }
        // The position is dropped even when no model exists for the pid.
        pendingPositions.remove(pid)
    }

    private fun downFromWall(pid: String) {
        LogUtil.d(this, "down form wall pid:$pid")
        // Only students flagged as on the wall are removed, so repeated calls for the same pid do
        // nothing.
        pidModelMap[pid]?.takeIf { it.onWallData.value == true }?.also {
            wallLayout.removeWallView(viewId = pid)
            it.onWallData.value = false
        }
    }

    private fun fillAllStudents() = videoDataSources.forEach {
        fillStudent(it)
    }

}
