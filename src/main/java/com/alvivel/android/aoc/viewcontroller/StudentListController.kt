/*
 * Runs the student video area of a class. It keeps a scrollable column of per-student video
 * controllers in activeFrameLayout and a name list in a RecyclerView, and two buttons switch
 * between them. Events from the base StudentWallController (id lists, positions, joins, leaves,
 * data-source changes) drive fill/unfill, activate/deactivate and wall-view calls. An activated
 * student is moved up among the activated views, has remote audio unmuted and, once a position is
 * known, gets a view on wallLayout. A WeakHandler turns layout and scroll changes into delayed
 * messages that recompute which children are on screen and mute or unmute only the streams whose
 * visibility changed.
 */
package com.alvivel.android.aoc.viewcontroller

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.get
import androidx.lifecycle.LifecycleOwner
import app.ui.binding.ActivatedGroupBinding
import com.alvivel.aoc.sdk.AocSDK
import com.alvivel.android.aoc.R
import com.alvivel.android.aoc.adapter.GroupBackgroundDecoration
import com.alvivel.android.aoc.adapter.StudentGroupAdapter
import com.alvivel.android.aoc.model.AocEventLogger
import com.alvivel.android.aoc.model.ListItem
import com.alvivel.android.aoc.model.ProfileItem
import com.alvivel.android.aoc.model.UserModel
import com.alvivel.android.aoc.socket.model.Position
import com.alvivel.android.aoc.view.ActivatedViewContainer
import com.alvivel.android.aoc.view.AocWallLayout
import com.alvivel.android.aoc.view.NestedScrollingView
import com.alvivel.android.aoc.widget.ClassTimer
import com.alvivel.logcollector.LogCollector
import engine.EngineApi
import logging.LogUtil
import app.classroom.ui.hide
import app.classroom.ui.show
import video.VideoViewFactory
import java.lang.ref.WeakReference

class StudentListController(
    owner: LifecycleOwner,
    context: Context,
    studentGroupData: List<ListItem>,
    selfUID: String,
    classTimer: ClassTimer,
    wallLayout: AocWallLayout
) : StudentWallController(owner, context, studentGroupData, selfUID, classTimer, wallLayout) {

    /**
     * Uids mapped from the latest id list in onIdsChanged; cleared and rebuilt on every call.
     */
    private val activeUids = arrayListOf<String>()

    /**
     * Uids currently activated: appended in activateStudent, removed in deactivateStudent, and
     * diffed against the incoming list in onActiveStudentsUpdate.
     */
    private val activatedIds = arrayListOf<String>()

    /**
     * Wall positions received per pid but not yet placed; activateWallView drops the entry once it
     * has run for that pid.
     */
    private val pidPositions = mutableMapOf<String, Position>()

    /**
     * The handler reaches the controller only through a WeakReference, so queued messages do not
     * keep it alive; onRelease removes every pending message.
     */
    private val handler = WeakHandler(WeakReference(this))

    /**
     * Assigned in onViewInflated; every method that uses it must run after that, or the lateinit
     * access throws.
     */
    private lateinit var viewBinding: ActivatedGroupBinding

    /**
     * Students for which fillStudent has been called and unfillStudent has not; diffed against new
     * video data sources to find additions and removals.
     */
    private val filledStudents = arrayListOf<UserModel>()

    /**
     * Uid tags of the children found on screen in the last updateVisibleStreams pass; replaced
     * whole on each pass.
     */
    private var visibleUids = mutableSetOf<String>()

    /**
     * Filled by findFirstVisibleView and zeroed after a snap scroll; a zero top together with a
     * null firstVisibleView lets an idle scroll schedule a new snap.
     */
    private var firstVisibleRect = Rect()
    private val hitRect = Rect()

    /**
     * Set by findFirstVisibleView and cleared once scrollToFirstVisible has scrolled.
     */
    private var firstVisibleView: View? = null

    /**
     * Set only through setRenderer; while null, every engine call in this class is skipped.
     */
    var engineApi: EngineApi? = null
        private set

    /**
     * Maps each pid through pidToUidMap and drops unmapped ones, e.g. ids [p1, p9] with only p1
     * mapped to u1 leaves activeUids = [u1].
     */
    override fun onIdsChanged(ids: List<String>) {
        LogUtil.debug(this, "onActiveUserUpdate ids:$ids")
        activeUids.clear()
        ids.forEach {
            pidToUidMap[it]?.let { uid ->
                activeUids.add(uid)
            }
        }
        // Activation changes are applied only while hasNotReachedStop() is false; otherwise the
        // list is only stored, and onCountdownWarning applies it later.
        if (!classTimer.hasNotReachedStop()) {
            onActiveStudentsUpdate(activeUids)
        }
    }

    override fun onPidChanged(pid: String) {
        super.onPidChanged(pid)
        resetWallView(pid)
    }

    /**
     * Replaces the adapter's items and redraws every row; the safe cast makes this a no-op while
     * no StudentGroupAdapter is attached.
     */
    override fun onGroupDataUpdated(data: List<ListItem>) {
        super.onGroupDataUpdated(data)
        (viewBinding.studentRecycleView.adapter as? StudentGroupAdapter)?.apply {
            setItems(data)
            notifyDataSetChanged()
        }
    }

    /**
     * Matches rows by UserModel identity, not equality, and refreshes only those rows, using the
     * index in studentGroupData as the adapter position, so both lists must stay in the same
     * order.
     */
    override fun onStudentActiveChanged(studentModel: UserModel, active: Boolean) {
        super.onStudentActiveChanged(studentModel, active)
        studentGroupData.forEachIndexed { index, item ->
            if (item is ProfileItem) {
                if (item.userModel === studentModel) {
                    viewBinding.studentRecycleView.adapter?.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Same identity match and single-row refresh as onStudentActiveChanged.
     */
    override fun onStudentUpdated(studentModel: UserModel) {
        super.onStudentUpdated(studentModel)
        studentGroupData.forEachIndexed { index, item ->
            if (item is ProfileItem) {
                if (item.userModel === studentModel) {
                    viewBinding.studentRecycleView.adapter?.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Same identity match and single-row refresh as onStudentActiveChanged.
     */
    override fun onStudentOnlineUpdated(studentModel: UserModel) {
        super.onStudentOnlineUpdated(studentModel)
        studentGroupData.forEachIndexed { index, item ->
            if (item is ProfileItem) {
                if (item.userModel === studentModel) {
                    viewBinding.studentRecycleView.adapter?.notifyItemChanged(index)
                }
            }
        }
    }

    override fun onVideoDataSourcesChanged(videoDataSources: List<UserModel>) {
        super.onVideoDataSourcesChanged(videoDataSources)
        // filledStudents that are no longer sources have their views torn down by unfillStudent.
        // New sources get a view from fillStudent only if they are selected.
        val unFillStudents = filledStudents.minus(videoDataSources)
        val fillStudents = videoDataSources.minus(filledStudents)
        unFillStudents.forEach {
            unfillStudent(it)
        }
        fillStudents.forEach {
            // An unselected source is not added to filledStudents, so it appears in fillStudents
            // again on the next change and is filled once it is selected.
            if (it.selectedLiveData.value == true) {
                fillStudent(it)
            }
        }
    }

    override fun onPositionChanged(pid: String, position: Position) {
        super.onPositionChanged(pid, position)
        // The position is stored first so that a later activateStudent can place the wall view; if
        // the student is already active, the view is placed now and the entry is consumed.
        pidPositions[pid] = position
        pidModelMap[pid]?.let {
            if (it.activeLiveData.value == true) {
                if (isAttached() && classTimer.isStarted()) {
                    activateWallView(pid, position)
                }
            }
        }
    }

    /**
     * A new renderer cancels queued work and schedules a visibility pass after
     * DELAY_BETWEEN_USER_LEAVE (1500 ms), because mute and unmute calls need the engine.
     */
    override fun setRenderer(renderer: EngineApi?) {
        engineApi = renderer
        handler.removeCallbacksAndMessages(null)
        handler.sendEmptyMessageDelayed(MSG_UPDATE_STREAM, DELAY_BETWEEN_USER_LEAVE)
    }

    override fun onStart() {
        super.onStart()
        // The click handler acts only while the video container is GONE; in that case it shows the
        // video column and schedules a stream check.
        viewBinding.activatedButton.performClick()
    }

    override fun onCountdownWarning() {
        super.onCountdownWarning()
        // This is where updates held back by the hasNotReachedStop check in onIdsChanged and
        // onStudentJoin are re-applied.
        setStudentVideoDataSource(videoDataSources)
        onActiveStudentsUpdate(activeUids)
    }

    override fun onViewInflated(view: View) {
        viewBinding = ActivatedGroupBinding.bind(view)
    }

    override fun getLayoutId(): Int = R.layout.aoc_layout_student_list

    override fun onBindView(view: View) {
        super.onBindView(view)
        viewBinding.studentRecycleView.apply {
            adapter = StudentGroupAdapter().apply {
                setItems(studentGroupData)
            }
        }
        viewBinding.studentRecycleView.addItemDecoration(GroupBackgroundDecoration())
        setupGroupButtons()
        // Any child added or removed restarts the 1500 ms timer, so a burst of changes leads to a
        // single visibility pass.
        viewBinding.activeFrameLayout.setOnChildViewCountChangeListener(object : ActivatedViewContainer.OnChildViewCountChangeListener{
            override fun onChildViewCountChanged() {
                LogUtil.debug(this, "onChildViewCountChange")
                handler.removeCallbacksAndMessages(null)
                handler.sendEmptyMessageDelayed(MSG_UPDATE_STREAM, DELAY_BETWEEN_USER_LEAVE)
            }
        })

        viewBinding.activatedViewContainer.setNestedScrollListener(object : NestedScrollingView.ScrollListener {
            override fun onScrollStateChanged(scrollChange: Int, scrollDirection: Int) {
                LogUtil.debug(this, "onNestedScrollViewStateChanged state:$scrollChange")
                when(scrollChange) {
                    SCROLL_STATE_IDLE -> {
                        handler.removeCallbacksAndMessages(null)
                        // A snap is scheduled only when no earlier snap has left state behind. The
                        // snap check fires at 500 ms and the visibility pass at 1500 ms, so
                        // streams are recomputed after the snap has begun scrolling.
                        if (firstVisibleView == null && firstVisibleRect.top == 0) {
                            handler.sendEmptyMessageDelayed(MSG_UPDATE_STREAM_BY_SCROLLING, WAITING_SCROLL_IDLE)
                            handler.sendEmptyMessageDelayed(MSG_UPDATE_STUDENT_LIST, DELAY_BETWEEN_USER_LEAVE)
                        }
                    }
                }
            }
        })
        // In beta, width 0 lets the ConstraintLayout constraints size the width, the height comes
        // from a fixed dimension, and bottomToBottom = -1 (UNSET) drops the bottom constraint;
        // layoutParams is assigned back so the view applies the changes.
        if (AocSDK.isBeta()) {
            viewBinding.activatedViewContainer.apply {
                layoutParams?.apply {
                    width = 0
                    height = context.resources.getDimensionPixelOffset(R.dimen.aoc_beta_student_video_view_container_height)
                    if (this is ConstraintLayout.LayoutParams) {
                        bottomToBottom = -1
                    }
                    layoutParams = this
                }
            }
        }
    }

    override fun onRelease() {
        // Clearing pending messages stops a delayed visibility pass from touching views after
        // release.
        super.onRelease()
        filledStudents.clear()
        handler.removeCallbacksAndMessages(null)
    }

    override fun fillStudent(studentModel: UserModel) {
        LogUtil.debug(this, "fill student uid:${studentModel.uid}")
        // Does nothing when videoViewMap already holds this uid, so repeated calls never create a
        // second view for one student.
        if (!videoViewMap.keys.contains(studentModel.uid)) {
            if (!filledStudents.contains(studentModel)) {
                filledStudents.add(studentModel)
            }
            AocEventLogger.logEvent("fill student:${studentModel.uid}")
            studentModel.let {
                // Creates and inflates the controller and attaches the current renderer if there
                // is one; setRenderer later does not reach controllers that already exist.
                val studentVC = MediaSelfViewVC.create(owner, context, it, false).apply {
                    inflate()
                    engineApi?.let { engine ->
                        setRenderer(engine)
                    }
                    setListener(object : MediaSelfViewVC.Listener {
                        override fun onStateChanged(created: Boolean) {
                            val visibleRect = Rect()
                            // getLocalVisibleRect returns false when the root view is fully
                            // clipped; visible is null when there is no root view, and then
                            // neither branch changes the stream.
                            val visible: Boolean? = rootView?.getLocalVisibleRect(visibleRect)
                            if (created) {
                                if (visible == false) {
                                    unmuteStream(userModel.uid)
                                }
                            } else {
                                if (visible == false) {
                                    muteStream(userModel.uid)
                                }
                            }
                        }
                    })
                }
                viewBinding.activeFrameLayout.addVc(studentVC)
                videoViewMap[it.uid] = studentVC
            }
        }
    }

    /**
     * Diffs the current on-screen set against the previous one, e.g. previous {a, b} and now {b,
     * c}: a is muted, c is unmuted, b is left alone.
     */
    private fun updateVisibleStreams() {
        val currentStudents = collectVisibleUids()
        val students = currentStudents.minus(visibleUids)
        val unfilledStudents = visibleUids.minus(currentStudents)
        if (unfilledStudents.isNotEmpty()) {
            hideStreams(unfilledStudents)
        }
        if (students.isNotEmpty()) {
            showStreams(students)
        }
        visibleUids = currentStudents
    }

    /**
     * Each child's tag is read as its uid; a child counts as visible when any part of it is on
     * screen. The local set shadows the filledStudents field.
     */
    private fun collectVisibleUids(): MutableSet<String> {
        val filledStudents = mutableSetOf<String>()
        viewBinding.activatedViewContainer.getHitRect(hitRect)
        val childCount = viewBinding.activeFrameLayout.childCount
        if (childCount > 0) {
            for (index in 0 until childCount) {
                val child = viewBinding.activeFrameLayout[index]
                if (child.getLocalVisibleRect(hitRect)) {
                    filledStudents.add(child.tag.toString())
                }
            }
        }
        return filledStudents
    }

    override fun onStudentJoin(uid: String) {
        LogUtil.debug(this, "onStudentJoined uid:$uid")
        studentModels[uid]?.let {
            // Both checks here require hasNotReachedStop() to be false.
            if (videoDataSources.contains(it) && !classTimer.hasNotReachedStop()) {
                fillStudent(it)
            }
            // Re-activates a rejoining student only if it was activated before, is still in the
            // latest active list, and its model is explicitly inactive.
            if (!classTimer.hasNotReachedStop() && activatedIds.contains(uid)) {
                if (activeUids.contains(uid)) {
                    if (it.activeLiveData.value == false) {
                        activateStudent(it)
                    }
                }
            } else {
                // Outside that case, the joining student's remote audio and video are muted, keyed
                // by its uidToNameMap entry.
                uidToNameMap[uid]?.let {
                    engineApi?.muteRemoteAudio(it, true)
                    engineApi?.muteRemoteVideo(it, true)
                }
            }
        }
    }

    override fun onStudentLeft(uid: String) {
        studentModels[uid]?.let {
            unfillStudent(it)
        }
        // Falls back to the pid "-1" when the uid has no model.
        resetWallView(studentModels[uid]?.pid ?: "-1")
    }

    /**
     * The order matters: deactivation runs while the view is still in videoViewMap so
     * setStudentActivated can move it, and muteStream runs before the map removal because it looks
     * the view up there. filledStudents is cleared even when no view existed.
     */
    override fun unfillStudent(studentModel: UserModel) {
        LogUtil.debug(this, "unFill student")
        (videoViewMap[studentModel.uid] as MediaSelfViewVC?)?.apply {
            if (userModel.activeLiveData.value == true) {
                deactivateStudent(studentModel)
            }
            visibleUids.remove(studentModel.uid)
            muteStream(studentModel.uid)
            videoViewMap.remove(studentModel.uid)
            viewBinding.activeFrameLayout.removeVc(this)
            destroy()
        }
        filledStudents.remove(studentModel)
        AocEventLogger.logEvent("unFill student:${studentModel.uid}")
    }

    // Buttons switching between the student video view and the name list
    private fun setupGroupButtons() {
        // Each click handler acts only while its target is hidden, so clicking the
        // already-selected button does nothing.
        val btnActivated = viewBinding.activatedButton
        val btnGroupView = viewBinding.groupViewButton

        if (btnActivated.visibility == View.VISIBLE) {
            btnActivated.isSelected = true
        }

        btnActivated.setOnClickListener {
            if (viewBinding.activatedViewContainer.visibility == View.GONE) {
                LogCollector.event("classroom.switch_to_click", "student_video")
                viewBinding.activatedViewContainer.show()
                viewBinding.studentRecycleView.hide()

                it.isSelected = true
                btnGroupView.isSelected = false
                // Views coming back on screen need their streams unmuted, so a visibility pass is
                // scheduled.
                postDelayedCheck()
            }
        }

        btnGroupView.setOnClickListener {
            if (viewBinding.studentRecycleView.visibility == View.GONE) {
                LogCollector.event("classroom.switch_to_click", "name_list")
                viewBinding.activatedViewContainer.hide()
                viewBinding.studentRecycleView.show()
                it.isSelected = true
                btnActivated.isSelected = false
            }
        }
    }

    /**
     * Marks and reorders the student, unmutes its remote audio, and places a wall view if a
     * position was stored for its pid.
     */
    private fun activateStudent(student: UserModel) {
        LogUtil.debug(this, "active student id:${student.uid}")
        AocEventLogger.logEvent("active student:${student.uid}")
        setStudentActivated(student, true)
        engineApi?.muteRemoteAudio(student.streamId, false)
        student.pid.let {
            if (pidPositions.containsKey(it)) {
                pidPositions[it]?.let {position ->
                    activateWallView(it, position)
                }
            }
        }
        activatedIds.add(student.uid)
    }

    /**
     * Removes the wall view first, then moves the view to the end of the column and mutes its
     * remote audio.
     */
    private fun deactivateStudent(student: UserModel) {
        LogUtil.debug(this, "unActive student id:${student.uid}")
        AocEventLogger.logEvent("unActive student:${student.uid}")
        resetWallView(student.pid)
        setStudentActivated(student, false)
        engineApi?.muteRemoteAudio(student.streamId, true)
        activatedIds.remove(student.uid)
    }

    /**
     * Activating moves the view to the first child whose model is not active, which keeps
     * activated views grouped at the top. The loop runs before activeLiveData is set, so the
     * student's own view counts as not active. Example: [A(active), B, C] and activating C gives
     * first index 1; after removal [A, B], inserting at 1 gives [A, C, B].
     */
    private fun setStudentActivated(student: UserModel, isActivated: Boolean) {
        val studentFrameVC = videoViewMap[student.uid] as MediaSelfViewVC?

        if (studentFrameVC != null) {
            val container = viewBinding.activeFrameLayout
            if (isActivated) {
                val indexOfChild = container.indexOfChild(studentFrameVC.rootView)
                var firstUnactivatedUserIndex = -1

                for (i in 0 until container.childCount) {
                    val childView = container[i]
                    val vc = videoViewMap[childView.tag.toString()] as MediaSelfViewVC?
                    val isLiveDataTrue = vc?.userModel?.activeLiveData?.value == true
                    if (!isLiveDataTrue) {
                        firstUnactivatedUserIndex = i
                        break
                    }
                }

                if (indexOfChild != firstUnactivatedUserIndex) {
                    container.removeVc(studentFrameVC)
                    container.addVc(studentFrameVC, firstUnactivatedUserIndex)
                }
            } else {
                val indexOfChild = container.indexOfChild(studentFrameVC.rootView)
                // Deactivating removes the view and appends it again at the end.
                if (indexOfChild != container.childCount) {
                    container.removeVc(studentFrameVC)
                    container.addVc(studentFrameVC)
                }
            }
        }

        // The live data is set after reordering, and onStudentActiveChanged then refreshes the
        // matching list row.
        student.activeLiveData.value = isActivated
        this.onStudentActiveChanged(student, isActivated)
    }

    /**
     * Example: activatedIds [a, b] and ids [b, c] deactivate a and activate c if it is selected.
     * An unselected id never enters activatedIds, so it is reconsidered on the next update.
     */
    private fun onActiveStudentsUpdate(ids: List<String>) {
        LogUtil.debug(this, "activeStudentUpdate :$ids")
        AocEventLogger.logEvent("activated student update $ids")
        val disActivatedIds = activatedIds.minus(ids)
        val activeIds = ids.minus(activatedIds)
        disActivatedIds.forEach {
            studentModels[it]?.let {
                deactivateStudent(it)
            }
        }
        activeIds.forEach {
            studentModels[it]?.let {
                if (it.selectedLiveData.value == true) {
                    activateStudent(it)
                }
            }
        }
    }

    /**
     * Mutes each uid in turn; a uid with no view controller is skipped inside muteStream.
     */
    private fun hideStreams(streams: Set<String>) {
        LogUtil.debug(this, "hideInVisibleStudentVideoStream")
        streams.forEach {
            muteStream(it)
        }
    }

    /**
     * Unmutes each uid in turn; a uid with no view controller is skipped inside unmuteStream.
     */
    private fun showStreams(streams: Set<String>) {
        LogUtil.debug(this, "showVisibleStudentVideoStream")
        streams.forEach {
            unmuteStream(it)
        }
    }

    /**
     * Compares the bottom of the viewport (height plus scrollY) with the content height, within 1
     * px. Example: height 400, scrollY 600, content 1000 gives distance 0, so it returns true.
     */
    private fun isAtBottom(): Boolean {
        val height = viewBinding.activatedViewContainer.height + viewBinding.activatedViewContainer.scrollY
        val distance = height - (viewBinding.activeFrameLayout.height)
        return Math.abs(distance) < 1
    }

    /**
     * Reuses an existing wall view for the pid, or else wraps the engine's render view. Setting
     * onWallLiveData to true keeps muteStream from muting this stream's video. The stored position
     * is dropped even when the pid has no model.
     */
    private fun activateWallView(pid: String, position: Position) {
        pidModelMap[pid]?.let {
            val view = engineApi?.getRenderVideo(it.streamId)
            val wallView = wallLayout.getViewById(pid) ?: VideoViewFactory.convertView(view, it.videoProfile)
            wallView.let { container ->
                wallLayout.addWallView(pid, container, position)
            }
            it.onWallLiveData.value = true
        }
        pidPositions.remove(pid)
    }

    /**
     * Acts only when the model is marked on the wall, and clears that mark after removing the
     * view.
     */
    private fun resetWallView(pid: String) {
        pidModelMap[pid]?.let {
            if (it.onWallLiveData.value == true) {
                wallLayout.removeWallView(viewId = pid)
                it.onWallLiveData.value = false
            }
        }
    }

    /**
     * Skips the snap at the very bottom.
     */
    private fun checkScrollPosition() {
        if (!isAtBottom()) {
            scrollToFirstVisible()
        }
    }

    /**
     * If more than half of the first visible child is scrolled off above, it scrolls on to the
     * next child, including the bottom margin; otherwise it scrolls back to show the child in
     * full. Example: height 300 and visible top 200 scroll by 100 + margin, while top 100 scrolls
     * by -100.
     */
    private fun scrollToFirstVisible() {
        findFirstVisibleView(firstVisibleRect)
        firstVisibleView?.let {
            if (firstVisibleRect.top > (it.height / 2)) {
                viewBinding.activatedViewContainer.smoothScrollBy(0, it.height - firstVisibleRect.top + ((it.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0))
            } else {
                viewBinding.activatedViewContainer.smoothScrollBy(0, -firstVisibleRect.top)
            }
            firstVisibleView = null
            firstVisibleRect.set(0, 0, 0, 0)
        }
    }

    /**
     * Returns the first child in layout order with any part on screen. rect receives that child's
     * visible part in its own coordinates, so rect.top is how many pixels are clipped above it.
     */
    private fun findFirstVisibleView(rect: Rect): View? {
        LogUtil.debug(this, "getFirstVisibleView")
        var resultView: View? = null
        val childCount = viewBinding.activeFrameLayout.childCount
        if (childCount > 0) {
            for (index in 0 until childCount) {
                val child = viewBinding.activeFrameLayout[index]
                if (child.getLocalVisibleRect(rect)) {
                    resultView = child
                    break
                }
            }
        }
        firstVisibleView = resultView
        return firstVisibleView
    }

    /**
     * Re-fetches the render view from the engine, turns on autoplay and unmutes remote video; does
     * nothing for uids without a view controller.
     */
    private fun unmuteStream(uid: String) {
        (videoViewMap[uid] as MediaSelfViewVC?)?.apply {
            val streamId = userModel.streamId
            videoView = engineApi?.getRenderVideo(streamId)
            setAutoPlay(true)
            engineApi?.muteRemoteVideo(streamId, false)
            LogUtil.debug(
                this@StudentListController,
                "unMuteVisibleItemVideoStream uid:${uid},streamId:$streamId"
            )
        }
    }

    /**
     * Remote video is muted only when onWallLiveData is explicitly false, so a stream shown on the
     * wall, or one with a null flag, keeps playing.
     */
    private fun muteStream(uid: String) {
        (videoViewMap[uid] as MediaSelfViewVC?)?.apply {
            val streamId = userModel.streamId
            videoView = engineApi?.getRenderVideo(streamId)
            setAutoPlay(false)
            if (userModel.onWallLiveData.value == false) {
                engineApi?.muteRemoteVideo(streamId, true)
            }
            LogUtil.debug(
                this@StudentListController,
                "muteInVisibleItemVideoStream uid:${uid},streamId:$streamId"
            )
        }
    }

    /**
     * Cancels all pending messages, including scroll snaps, and restarts the 1500 ms stream check.
     */
    private fun postDelayedCheck() {
        handler.removeCallbacksAndMessages(null)
        handler.sendEmptyMessageDelayed(MSG_UPDATE_STREAM, DELAY_BETWEEN_USER_LEAVE)
    }

    /**
     * The no-argument Handler() binds to the Looper of the thread that creates it, so messages run
     * on that thread. Messages are dropped once the controller has been collected.
     */
    private class WeakHandler(private val controllerRef: WeakReference<StudentListController>) : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            LogUtil.debug(this, "handle message msg.what:${msg.what}")
            when(msg.what) {
                // Both update messages run the same visibility pass, which is skipped with an
                // error log while there is no engine.
                MSG_UPDATE_STREAM, MSG_UPDATE_STUDENT_LIST -> {
                    controllerRef.get()?.apply {
                        if (engineApi != null) {
                            updateVisibleStreams()
                        } else {
                            LogUtil.error(this@WeakHandler, "engine is null")
                        }
                    }
                }
                MSG_UPDATE_STREAM_BY_SCROLLING -> {
                    controllerRef.get()?.apply {
                        checkScrollPosition()
                    }
                }
            }
        }
    }

    /**
     * Message codes for the handler; the two delays are in milliseconds.
     */
    companion object {
        private const val MSG_UPDATE_STREAM = 1
        private const val MSG_UPDATE_STUDENT_LIST = 2
        private const val MSG_UPDATE_STREAM_BY_SCROLLING = 3
        private const val DELAY_BETWEEN_USER_LEAVE = 1500L
        private const val WAITING_SCROLL_IDLE = 500L
        private const val SCROLL_STATE_IDLE = 0
    }
}
