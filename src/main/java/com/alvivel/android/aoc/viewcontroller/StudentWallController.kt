/*
 * Base for the lists that show classmates' videos on the wall layout. It builds lookup maps and
 * the initial video source list from the group data, leaves out the student matching selfUID, and
 * hands layout work to subclasses through abstract and open hooks. Group data is held in a
 * LiveData that is observed from onBindView until onRelease, so updateStudentGroupData and refresh
 * reach onGroupDataUpdated only while the view is bound and the owner is active. Student join and
 * leave events forward to onStudentJoin and onStudentLeft. The create factory picks the concrete
 * list by practiceType.
 */
package com.alvivel.android.aoc.viewcontroller

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import collection.SimpleMap
import com.alvivel.android.aoc.agora.AgoraEventListener
import com.alvivel.android.aoc.agora.RtcEventListener
import com.alvivel.android.aoc.agora.StudentStateListener
import com.alvivel.android.aoc.agora.TeacherStateListener
import com.alvivel.android.aoc.model.ListItem
import com.alvivel.android.aoc.model.ParticipantModel
import com.alvivel.android.aoc.model.ProfileItem
import com.alvivel.android.aoc.model.UserModel
import com.alvivel.android.aoc.socket.model.Position
import com.alvivel.android.aoc.view.AocWallLayout
import com.alvivel.android.aoc.widget.ClassTimer
import engine.EngineApi
import logging.LogUtil

abstract class StudentWallController(
    owner: LifecycleOwner,
    context: Context,
    protected val studentGroupData: List<ListItem>,
    private val selfUID: String,
    protected val classTimer: ClassTimer,
    protected val wallLayout: AocWallLayout
) : BaseViewController(owner, context),
    RtcEventListener, ClassTimer.RoomTimeEventListener, AgoraEventListener, StudentStateListener,
    TeacherStateListener {

    /** 学生姓名 map **/
    protected val uidToNameMap = LinkedHashMap<String, String>()
    /** 学生 uid map **/
    protected val uidToPidMap = LinkedHashMap<String, String>()
    /** 学生 pid map **/
    protected val pidToUidMap = LinkedHashMap<String, String>()
    /** 学生 uid model map **/
    private val uidToStudentMap = LinkedHashMap<String, UserModel>()

    /**
     * A read-only view of the same map, not a copy, so it reflects later changes made here.
     */
    protected val studentModels: Map<String, UserModel>
        get() = uidToStudentMap

    protected val pidModelMap = SimpleMap<ParticipantModel>()

    /**
     * Reflects the most recent onAttached or onAttachedLost call; it is false until onAttached is
     * first called.
     */
    private var attached = false

    abstract fun unfillStudent(studentModel: UserModel)
    abstract fun fillStudent(studentModel: UserModel)
    protected open fun onStudentUpdated(studentModel: UserModel) {}
    protected open fun onGroupDataUpdated(studentGroupData: List<ListItem>) {}
    protected open fun onStudentOnlineUpdated(studentModel: UserModel) {}
    protected open fun onVideoDataSourcesChanged(videoDataSources: List<UserModel>) {
        LogUtil.debug(
            this@StudentWallController,
            "onStudentVideoStreamDataChange videoDataSources size:" + videoDataSources.size
        )
    }
    protected open fun onStudentActiveChanged(studentModel: UserModel, active: Boolean) {}
    open fun onIdsChanged(ids: List<String>) {}
    /**
     * Starts as the ProfileItem models from construction; setStudentVideoDataSource replaces it
     * with the caller's own list.
     */
    protected var videoDataSources: MutableList<UserModel> = ArrayList()
        private set

    private val studentGroupLiveData: MutableLiveData<List<ListItem>>
    protected val videoViewMap = LinkedHashMap<String, MediaSelfViewVC>()
    /**
     * Forwards every delivered group list, including the initial one, to onGroupDataUpdated.
     */
    private val studentGroupObserver = Observer<List<ListItem>> { data: List<ListItem> ->
        onGroupDataUpdated(data)
    }
    private var renderer: EngineApi? = null

    protected fun isAttached(): Boolean {
        return attached
    }

    init {
        // The LiveData starts out holding the constructor list, so the first observe in onBindView
        // delivers it straight away.
        studentGroupLiveData = MutableLiveData(studentGroupData)
        for (listItem in studentGroupData) {
            if (listItem is ProfileItem) {
                // The viewer's own uid is skipped, so it appears in no map and no video source;
                // items that are not ProfileItem are ignored.
                if (listItem.userModel.uid == selfUID) continue
                val uid = listItem.userModel.uid
                val pid = listItem.userModel.pid
                // The maps let either id lead to the other data: for example, pidToUidMap[pid]
                // gives the uid, and uidToStudentMap or uidToNameMap then give the model or name.
                uidToNameMap[uid] = listItem.userModel.name
                uidToPidMap[uid] = pid
                pidToUidMap[pid] = uid
                uidToStudentMap[uid] = listItem.userModel
                videoDataSources.add(listItem.userModel)
                pidModelMap.put(pid, listItem.userModel)
            }
        }
    }

    override fun onTimerActive() {
    }

    override fun onCountdownWarning() {
        LogUtil.debug(this@StudentWallController, "onStudentStreamEnable")
    }

    override fun onClassStart() {
    }

    override fun onCountdownStop() {
    }

    open fun onPositionChanged(pid: String, position: Position) {}

    open fun onPidChanged(pid: String) {}

    override fun onAttachedLost() {
        attached = false
    }

    override fun onAttached() {
        attached = true
    }

    open fun setRenderer(renderer: EngineApi?) {
        this.renderer = renderer
    }

    /**
     * 更新学生数据
     *
     * @param studentGroupData 学生组数据
     */
    fun updateStudentGroupData(studentGroupData: List<ListItem>) {
        studentGroupLiveData.value = studentGroupData
    }

    /**
     * 设置学生视频源数据
     *
     * @param videoDataSources 视频源数据
     */
    fun setStudentVideoDataSource(videoDataSources: MutableList<UserModel>) {
        LogUtil.debug(this@StudentWallController, "setStudentVideoDataSource size:" + videoDataSources.size)
        // The list is stored as given, not copied, so later edits by the caller show here, and the
        // clear in onRelease empties the caller's list too.
        this.videoDataSources = videoDataSources
        onVideoDataSourcesChanged(videoDataSources)
    }

    open fun onStart() {
    }

    override fun onStudentJoined(uid: String) = onStudentJoin(uid)

    override fun onStudentOffline(uid: String) = onStudentLeft(uid)

    /** Re-delivers the current group data so the list redraws, e.g. after star changes. */
    fun refresh() {
        // LiveData.setValue dispatches even when the value is the same object, so this re-runs
        // onGroupDataUpdated with the current list.
        studentGroupLiveData.value = studentGroupLiveData.value
    }

    fun addActiveStudent(studentModel: UserModel) = onStudentActiveChanged(studentModel, true)

    fun removeActiveStudent(studentModel: UserModel) = onStudentActiveChanged(studentModel, false)

    fun notifyStudentUpdate(studentModel: UserModel) {
        onStudentUpdated(studentModel)
    }

    fun notifyStudentOnlineUpdated(studentModel: UserModel) {
        LogUtil.debug(this@StudentWallController, "studentOnlineUpdate")
        onStudentOnlineUpdated(studentModel)
    }

    protected override fun onBindView(view: View) {
        studentGroupLiveData.observe(owner, studentGroupObserver)
    }

    protected override fun onRelease() {
        LogUtil.debug(this@StudentWallController, "onDestroyView")
        studentGroupLiveData.removeObserver(studentGroupObserver)
        videoDataSources.clear()
    }

    fun getController(uid: String): MediaSelfViewVC? {
        // Returns null for any uid with no controller in videoViewMap.
        return videoViewMap[uid]
    }

    companion object {
        fun create(
            owner: LifecycleOwner,
            context: Context,
            studentGroupData: List<ListItem>,
            practiceType: Int,
            selfUID: String,
            classTimer: ClassTimer,
            wallLayout: AocWallLayout
        ): StudentWallController {
            // A practiceType of 0 gives OneStudentListController. Anything up to 3, including
            // negatives, gives WallStudentListController, and 4 or above gives
            // StudentListController. For example, 2 picks the wall list and 5 the plain list.
            return if (practiceType == 0) {
                OneStudentListController(
                    owner,
                    context,
                    studentGroupData,
                    selfUID,
                    classTimer,
                    wallLayout
                )
            } else if (practiceType <= 3) {
                WallStudentListController(
                    owner,
                    context,
                    studentGroupData,
                    selfUID,
                    classTimer,
                    wallLayout
                )
            } else {
                StudentListController(
                    owner,
                    context,
                    studentGroupData,
                    selfUID,
                    classTimer,
                    wallLayout
                )
            }
        }
    }
}
