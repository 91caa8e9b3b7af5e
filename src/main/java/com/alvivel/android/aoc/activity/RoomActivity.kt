/*
 * Runs a live classroom session. onCreate reads the ARoom extra and builds user lookup maps, then
 * sets up the class timer, the view controllers, the web-view chain, the video engine and the
 * signaling socket, in that order. Engine callbacks (EngineEventHandler) and socket messages
 * (AgoraWebSocket) both resolve users through the shared maps usersMap, streamUserMap, agoraUidMap
 * and sessionIds, then update observable user state or notify the listener lists. Timer ticks and
 * RoomTimeEventListener callbacks switch between MV, game, tamic, board and aige frames and mute
 * or unmute the teacher and screen streams. onDestroy sends leave statistics and releases the
 * engine, socket, web views and timer.
 */
package com.alvivel.android.aoc.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import model.AudioVolumeInfo as SpeakerInfo
import app.board.BoardFrame
import cleanup.ResourceCleaner
import com.alvivel.android.alo7dialog.Alo7Dialog
import com.alvivel.android.aoc.Aoc
import com.alvivel.android.aoc.ENV
import com.alvivel.android.aoc.R
import com.alvivel.android.aoc.agora.EngineEventHandlerWrapper
import com.alvivel.android.aoc.agora.RoomStateListener
import com.alvivel.android.aoc.agora.StudentStateListener
import com.alvivel.android.aoc.agora.TeacherStateListener
import com.alvivel.android.aoc.animation.instruction.InstructionModule
import com.alvivel.android.aoc.constant.AppIdObject
import com.alvivel.android.aoc.constant.CourseType
import com.alvivel.android.aoc.constant.Platform
import com.alvivel.android.aoc.h5.AocWebViewChain
import com.alvivel.android.aoc.h5.AocWebViewHandler
import com.alvivel.android.aoc.h5.Frame
import com.alvivel.android.aoc.h5.H5ShellHelp
import com.alvivel.android.aoc.h5.WebViewHost
import com.alvivel.android.aoc.h5.WrapperLoadCallback
import com.alvivel.android.aoc.h5.aige.AIGEFrame
import com.alvivel.android.aoc.h5.tamic.TamicFrame
import com.alvivel.android.aoc.helper.VideoProfileHelper
import com.alvivel.android.aoc.log.LogModule
import com.alvivel.android.aoc.model.AocLogger
import com.alvivel.android.aoc.model.Datas
import com.alvivel.android.aoc.model.GroupModel
import com.alvivel.android.aoc.model.ListItem
import com.alvivel.android.aoc.model.Infos
import com.alvivel.android.aoc.model.StudentItemModel
import com.alvivel.android.aoc.model.StudentModel
import com.alvivel.android.aoc.model.UserModel
import com.alvivel.android.aoc.model.obj.ARoom
import com.alvivel.android.aoc.service.VideoForegroundService
import com.alvivel.android.aoc.socket.AocRoomSocket
import com.alvivel.android.aoc.socket.LogCollectRoomSocketEventHandler
import com.alvivel.android.aoc.socket.model.Position
import com.alvivel.android.aoc.utils.LayoutHelper
import com.alvivel.android.aoc.utils.ScreenCapture
import com.alvivel.android.aoc.utils.TimeFormatter
import com.alvivel.android.aoc.viewcontroller.ScreenVC
import com.alvivel.android.aoc.viewcontroller.SelfViewVC
import com.alvivel.android.aoc.viewcontroller.StudentWallController
import com.alvivel.android.aoc.viewcontroller.TeacherSessionController
import com.alvivel.android.aoc.vm.AnswerPayload
import com.alvivel.android.aoc.vm.AocDataCollectionPayload
import com.alvivel.android.aoc.vm.GroupDetail
import com.alvivel.android.aoc.vm.InstructionPayload
import com.alvivel.android.aoc.vm.MutePayload
import com.alvivel.android.aoc.vm.RewardPayload
import com.alvivel.android.aoc.vm.RoomManager
import com.alvivel.android.aoc.vm.StarPayload
import com.alvivel.android.aoc.widget.AocCoreWebViewWrapper
import com.alvivel.android.aoc.widget.ClassTimer
import com.alvivel.android.aoc.widget.TipsView
import com.alvivel.android.rxpermissions.RxPermissions
import com.alvivel.aoc.engine.EngineConfiguration
import com.alvivel.aoc.sdk.AocSDK
import com.alvivel.logcollector.LogCollector
import com.alvivel.logcollector.model.LogDataMap
import com.bumptech.glide.Glide
import databinding.ActivityRoomBinding
import effect.EffectPlayer
import app.classroom.ui.addTo
import extensions.findStudentByPid
import extensions.findStudentBySessionId
import app.classroom.ui.setGone as gone
import extensions.hasAvPermissions
import extensions.hideTips
import app.classroom.ui.isPad as isTablet
import extensions.requestAvPermissions
import app.classroom.ui.showConnectLostDialog as showConnectionFailedDialog
import app.classroom.ui.showCustomerServiceDialog as showDiagnosis
import app.classroom.ui.showExitClassroomDialog as showExitDialog
import app.classroom.ui.showLoadCoursewareErrorDialog as showLoadErrorDialog
import app.classroom.ui.showReConnectionDialog as showReconnectingTips
import app.classroom.ui.showToast
import app.classroom.ui.show as visible
import filestore.FileHelper
import app.game.GameFrame
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import jsbridge.JsPermissionHandler
import jsbridge.JsPermissionResultCallback
import logutil.logD
import screen.ScreenUtil
import tracking.PageEvent
import videoengine.VideoEngine
import videoengine.VideoEngineFactory
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * Implements JsPermissionHandler so web content can ask for the microphone through
 * onRequestPermission. Implements ClassTimer.RoomTimeEventListener so initTimer can register the
 * activity for onClassStart, onCountdownWarning, onCountdownStop and onTimerActive.
 */
class RoomActivity : AppCompatActivity(), JsPermissionHandler, ClassTimer.RoomTimeEventListener {

    /**
     * Assigned only in initUser and replaced in place for the teacher by listenRenewTeacher. If
     * onCreate finishes early because the "room" extra is missing, it stays uninitialized, and
     * onDestroy must not touch it.
     */
    private lateinit var room: ARoom
    private lateinit var _binding: ActivityRoomBinding
    /**
     * Null until initEngine succeeds. Every use goes through ?., so mute, publish and token calls
     * made before that point have no effect.
     */
    private var engine: VideoEngine? = null
    private lateinit var mSocket: AocRoomSocket
    private lateinit var engineEventHandler: EngineEventHandler

    /**
     * Each list is a CopyOnWriteArrayList, so a listener can be added while an engine callback is
     * iterating the list. teacherListeners receive onTeacherJoined/onTeacherOffline,
     * studentListeners receive onStudentJoined/onStudentOffline, and userListeners receive
     * onJoinRoom/onLeaveRoom.
     */
    private val teacherListeners = CopyOnWriteArrayList<TeacherStateListener>()
    private val studentListeners = CopyOnWriteArrayList<StudentStateListener>()
    private val userListeners = CopyOnWriteArrayList<RoomStateListener>()

    /**
     * Lazy, so room is read only on first use, which must come after initUser. The value is then
     * fixed even if room.user were replaced later.
     */
    val sessionId: String by lazy {
        room.user.sessionId
    }

    private var groupList: MutableList<GroupModel> = ArrayList()
    /**
     * Keyed by session id. initUser fills it with the screen, the teacher, the own user and every
     * other participant, and listenRenewTeacher adds a renewed teacher. The view controllers look
     * their UserModel up here with !!.
     */
    val usersMap: MutableMap<String, UserModel> = LinkedHashMap()

    // stream alias -> user
    private val streamUserMap: MutableMap<String, UserModel> = LinkedHashMap()
    /**
     * Snapshot of userDetailMap's values taken in initStudentDetails. It is passed to
     * StudentWallController and pushed again after profiles load.
     */
    private var userDetailStudent: List<StudentItemModel> = ArrayList()
    /**
     * Session id to StudentItemModel for every user except the teacher and screen.
     * onStarGroupInfoUpdate writes groupIndex here, and doLoadProfile writes profile here.
     */
    private val userDetailMap: MutableMap<String, StudentItemModel> = LinkedHashMap()
    /**
     * Last group-star payload from the socket. AigeCallback.onGroupsAssigned replays it through
     * the socket handler when grouping is switched off.
     */
    private var studentsGroupStar: List<GroupDetail>? = null
    private var studentsGroupStarOrderList: List<String>? = null

    // participant id -> session id
    val sessionIds: LinkedHashMap<String, String> = LinkedHashMap()

    // session id -> stream alias
    private val agoraUidMap: MutableMap<String, String> = LinkedHashMap()
    /**
     * Both subjects carry a dummy 0. Only the emission matters, and each is debounced before the
     * network request in listenRenewTeacher and listenTokenRenew.
     */
    private val mTeacherChangeSubject = PublishSubject.create<Int>()
    private val mRequestTokenSubject = PublishSubject.create<Int>()
    private var disposeBag = CompositeDisposable()
    /**
     * Returned by LogCollector.beginTransaction in onCreate and handed back to
     * LogCollector.transaction in logLeave, which pairs the "classroom.begin" and "classroom.end"
     * records.
     */
    private lateinit var logBeginTransId: String

    // seconds relative to the class start, negative before the class
    private var classTime: Long = 0
    /**
     * Set in initTimer before initViewController. ScreenVC and StudentWallController receive it
     * with !!, so that order must hold.
     */
    private var classTimer: ClassTimer? = null
    /**
     * Video profile key to a count. It is only read in logLeave, where the screen profile's count
     * is turned into a percentage of the total.
     */
    private val screenShareRateMap: ArrayMap<String, Int> = ArrayMap(10)
    /**
     * Set in onUserJoined when the teacher or the screen user first joins. logLeave reports these
     * flags as "success" or "fail".
     */
    private var isReceiverCamera: Boolean = false
    private var isReceiverScreenShare: Boolean = false
    /**
     * Filled from onCollectData bi ids. logLeave adds them as "key" only when they are non-empty.
     */
    private var coursewareShareKey: String = ""
    private var cameraShareKey: String = ""
    /**
     * Set by the device-related engine error codes in onError. logLeave then adds
     * scenes=device_error to the end transaction.
     */
    private var isDeviceError: Boolean = false
    private lateinit var logPath: String
    private var webViewChain: WebViewHost? = null
    private var aocWebViewHandler: AocWebViewHandler? = null
    /**
     * What the activity is currently playing: playGame sets "FUN_PREVIEW" and playMv sets "MV".
     * stopPractice and the timer tick branch on it. beforemTeacherPadStatus holds the configured
     * before-class practice type, read from room.options in initUser.
     */
    private var mteacherPadStatus: String = "MV"
    private var beforemTeacherPadStatus: String = "MV"
    private var mSelfViewVC: SelfViewVC? = null
    private var mTeacherVC: TeacherSessionController? = null
    private var mScreenVC: ScreenVC? = null
    private var mScreenUserListVC: StudentWallController? = null
    /**
     * Guards initEngine. The delayed EngineInitHandler message and TamicCallback.onReady can both
     * call it, so only the first call builds an engine.
     */
    private var isEngineInitialized: Boolean = false
    /**
     * onCreate derives it from coursewareShareType, and onCourseTypeState replaces it with the
     * type the socket reports.
     */
    private var mCourseType = CourseType.UN_KNOW
    /**
     * isAigeRequested records the last aige visibility request, even one made before class.
     * isPlayAIGE tracks it only once classTime is positive and blocks courseware switching in
     * onCourseTypeState.
     */
    private var isAigeRequested: Boolean = false
    private var isPlayAIGE: Boolean = false
    private var roomManager = RoomManager()
    /**
     * True when onCreate finished for lack of a room. onDestroy then skips all teardown, because
     * the lateinit fields were never set.
     */
    private var isFinishedWithoutRoom: Boolean = false
    /**
     * Lazy random id, generated once per activity. The same value goes into the tamic sync params,
     * base parameters and tracking events.
     */
    private val tamicUuid by lazy {
        UUID.randomUUID().toString()
    }
    /**
     * True only when Datas.breakStartTime() is positive at construction. Gates the break tips
     * shown from the timer tick.
     */
    private val mIsNextClass: Boolean =
        (Datas.breakStartTime() > 0L && Datas.breakStartTime() > 0L)
    private var mMiniAnswerView: TipsView? = null
    private var isNeedMoveUserItemView: Boolean = false

    /**
     * Created on first access with the mSelfViewVC and usersMap of that moment. The same access
     * registers AigeCallback and adds the frame to studentListeners, so the frame starts receiving
     * student join and offline events only after something touches aigeFrame.
     */
    private val aigeFrame: AIGEFrame by lazy {
        AIGEFrame.getOrCreate(this, mSelfViewVC, usersMap, isSmallClass())
            .apply {
                this.setListener(AigeCallback(this@RoomActivity))
                this@RoomActivity.studentListeners.add(this)
            }
    }
    private lateinit var tamicFrame: TamicFrame
    /**
     * Obtained at construction and reused. playGame and stopGame load and unload gameFrame.
     * preloadTamic and changeWebViewVisible load boardFrame next to tamic.
     */
    private val gameFrame: GameFrame = GameFrame.obtain(this)
    private val boardFrame: BoardFrame = BoardFrame.obtain(this)
    private val engineInitHandler: EngineInitHandler = EngineInitHandler(this)

    /**
     * Passed to AocWebViewChain in initWebView. It only logs visibility changes.
     */
    private var aocWebViewVisibleChange: AocWebViewChain.VisibilityCallback =
        object : AocWebViewChain.VisibilityCallback {
            override fun onStateChanged(visible: Boolean) {
                log("onWebViewVisibleChange:$visible")
            }
        }

    val binding: ActivityRoomBinding
        get() = _binding

    /**
     * Sets the status to "FUN_PREVIEW" even when nothing is loaded. The hasFrame("game") check
     * keeps repeated calls from loading a second game. A load that throws
     * InitializedFailedException shows the courseware error dialog.
     */
    private fun playGame() {
        AocLogger.log("play game")
        mteacherPadStatus = "FUN_PREVIEW"
        val handler = aocWebViewHandler
        if (handler != null && !handler.hasFrame("game")) {
            try {
                aocWebViewHandler?.load(gameFrame, H5ShellHelp.buildGameParams(room, classTime))
                changeWebViewVisible(gameFrame, true)
            } catch (e: AocWebViewHandler.InitializedFailedException) {
                showLoadErrorDialog()
            }
        }
    }

    private fun playMv() {
        AocLogger.log("play mv")
        mteacherPadStatus = "MV"
        // Only marks the status and asks ScreenVC to play. Whether the MV actually starts is up to
        // ScreenVC.
        mScreenVC?.playMv()
    }

    /**
     * Chooses game or MV. Before class with "FUN_PREVIEW" configured, the game plays only while
     * classTime plus gameDurationSeconds (default 900) is positive. For example, classTime -600
     * gives 300 and plays the game, while -1200 gives -300 and plays MV. During practice time the
     * configured type decides. Any other state plays MV.
     */
    private fun startPractice() {
        if (classTimer?.isCountingDown() == true) {
            AocLogger.log("is before class time")
            if (beforemTeacherPadStatus == "FUN_PREVIEW") {
                if (classTime + (room.options?.gameDurationSeconds ?: 900L) > 0L) {
                    playGame()
                    return
                }
            }
            playMv()
        } else if (classTimer?.isInPracticeTime() == true) {
            if (beforemTeacherPadStatus == "FUN_PREVIEW") {
                playGame()
            } else {
                playMv()
            }
        } else {
            playMv()
        }
    }

    /**
     * Only for "interactive_course". Loads aige hidden so that a later show only toggles
     * visibility. The hasFrame check makes a second wrapper load skip it.
     */
    private fun preloadAige() {
        if (Datas.courseCategory() == "interactive_course") {
            AocLogger.log("is aige course")
            val handler = aocWebViewHandler
            if (handler != null && !handler.hasFrame("AIGEFrame")) {
                AocLogger.log("preload aige ")
                handler.load(aigeFrame, H5ShellHelp.buildRoomParams(room))
                handler.setVisible(aigeFrame, false)
            }
        } else {
            AocLogger.log("is not aige course or is not pad ")
            logD("no interactive course ")
        }
    }

    /**
     * Only for MULTI_CLIENT_SYNC courses. Base parameters are set on every call, but tamic and
     * board are each loaded, hidden, only if the handler does not already hold them.
     */
    private fun preloadTamic() {
        if (room.options?.coursewareShareType == "MULTI_CLIENT_SYNC") {
            AocLogger.log("is h5 course")
            aocWebViewHandler?.let { handler ->
                handler.initBaseParameters(tamicFrame, room, tamicUuid)
                if (!handler.hasFrame("tamic")) {
                    AocLogger.log("preload tamic")
                    handler.load(tamicFrame, H5ShellHelp.buildSyncParams(room, tamicUuid))
                    handler.setVisible(tamicFrame, false)
                }
                if (!handler.hasFrame("board")) {
                    handler.load(boardFrame, H5ShellHelp.buildDrawParams(room))
                    handler.setVisible(boardFrame, false)
                }
            }
        } else {
            AocLogger.log("is  not h5 course")
            logD("no need preload  h5 course")
        }
    }

    /**
     * Reverses moveUserItemView. Clears and hides the MV overlay container and hands the self
     * video view back to SelfViewVC.
     */
    private fun restoreUserItemView() {
        AocLogger.log("recoverUserItemView")
        logD("recoverUserItemView")
        _binding.userContainerViewOnMv.removeAllViews()
        _binding.userContainerViewOnMv.visibility = View.GONE
        mSelfViewVC?.recoverVideoView()
    }

    private fun initUserActionListener() {
        _binding.exitButton.setOnClickListener {
            LogCollector.event("classroom.exit_btn_click", null)
            onBackPressed()
        }

        _binding.diagnosisButton.setOnClickListener {
            showDiagnosis()
        }

        // groupStarButton and groupStarPanel are nullable, so layouts without them ignore the
        // click. Each click toggles the panel between GONE and VISIBLE.
        _binding.groupStarButton?.setOnClickListener {
            _binding.groupStarPanel?.let { panel ->
                panel.visibility =
                    if (_binding.groupStarPanel?.visibility == View.GONE) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * The screen and teacher become plain UserModel, and everyone else becomes StudentModel.
     * initStudentDetails and the view controllers cast on that basis.
     */
    private fun initUser(room: ARoom) {
        this.room = room
        beforemTeacherPadStatus = room.options?.practiceTypeBeforeClass ?: "MV"
        val users = arrayOf(room.screen, room.teacher, room.user) + room.others
        for (user in users) {
            val userInfo: UserModel =
                if (user == room.teacher || user == room.screen) {
                    UserModel(user)
                } else {
                    StudentModel(user)
                }
            usersMap[userInfo.sessionId] = userInfo
            // A user without a stream alias gets "1". streamUserMap keeps one user per alias, so a
            // later user with the same alias replaces the earlier entry.
            val streamAlias = user.participant?.streamAlias ?: "1"
            agoraUidMap[userInfo.sessionId] = streamAlias
            streamUserMap[streamAlias] = userInfo
            sessionIds[userInfo.pid] = userInfo.sessionId
        }

        val uuid = room.user.uuid
        val roomId = room.roomId
        val lessonId = room.lessonId
        // Must run after room is assigned above, because sessionId is a lazy read of room.user.
        AocLogger.init(uuid, roomId, lessonId, sessionId, Datas.clientId(), AocSDK.sessionId)
    }

    /**
     * showUrl is compared with the string "true". The exercise is offered only when isNearClassEnd
     * also holds.
     */
    private fun shouldShowInnerClassExercise(): Boolean {
        return room.setting?.innerClassExercise?.showUrl == "true" && isNearClassEnd()
    }

    private fun logJoinFailed() {
        LogCollector.event("fail_join_classroom", null, LogDataMap().apply {
            put("lesson_id", room.lessonId)
            put("room_id", room.roomId)
        })
    }

    /**
     * Loads profiles and the vendor logo asynchronously, and both subscriptions are disposed in
     * onDestroy. Each student's profile is matched by parsing its pid as an Int, then the wall is
     * refreshed with the full student list.
     */
    private fun doLoadProfile() {
        Datas.getUsersProfile(room.roomId)
            .subscribe({ list ->
                room.usersProfile = list
                for (item in userDetailMap.values) {
                    item.profile = room.getUserProfile(Integer.parseInt(item.student.pid))
                }
                mScreenUserListVC?.updateStudentGroupData(userDetailStudent)
            }, {
                it.printStackTrace()
            })
            ?.addTo(disposeBag)

        // Runs only when the layout has a logoImage. The vendor must be stored on room before
        // loadInnerLogo builds the URL.
        _binding.logoImage?.let { logo ->
            Datas.getVendor()
                .subscribe({ vendor ->
                    room.vendor = vendor
                    val innerLogoUrl = room.loadInnerLogo()
                    Glide.with(this@RoomActivity).load(innerLogoUrl).into(logo)
                }, {
                    it.printStackTrace()
                })
                ?.addTo(disposeBag)
        }
    }

    /**
     * Builds the break countdown. More than 60 seconds starts green and anything else starts red.
     * The tick callback turns it red when remaining whole seconds reach 60; for example, 90
     * seconds starts green and switches at 60 left. With start false the view is attached but not
     * resumed.
     */
    private fun showTipsView(seconds: Long, start: Boolean) {
        mMiniAnswerView =
            TipsView.Builder(this)
                .icon(R.drawable.aoc_icon_bell)
                .background(
                    ContextCompat.getDrawable(
                        this,
                        if (seconds > 60L) R.drawable.aoc_bg_gradient_green else R.drawable.aoc_bg_gradient_red
                    )
                )
                .text(getString(R.string.aoc_break_time))
                .countDown(seconds * 1000, true) { ms ->
                    if (ms / 1000 == 60L) {
                        // ms / 1000 is integer division, so any tick between 60000 and 60999 ms
                        // triggers the red background.
                        mMiniAnswerView?.changeBackground(
                            ContextCompat.getDrawable(this, R.drawable.aoc_bg_gradient_red)
                        )
                    }
                }
                .build()
        mMiniAnswerView?.attach(_binding.tipViewContainer)
        if (start) {
            mMiniAnswerView?.resume()
        }
    }

    private fun stopGame() {
        AocLogger.log("stop game")
        aocWebViewHandler?.unload(gameFrame)
    }

    /**
     * Clears isNeedMoveUserItemView, so a status-4 move that is still pending is dropped once MV
     * stops.
     */
    private fun stopMv() {
        AocLogger.log("stop mv")
        isNeedMoveUserItemView = false
        restoreUserItemView()
        mScreenVC?.stopPlayMv()
    }

    /**
     * Every user other than the teacher and screen was created as StudentModel in initUser, which
     * keeps the cast valid. The LinkedHashMap keeps initUser's order for the wall list.
     */
    private fun initStudentDetails() {
        val students = usersMap.values.filter {
            it.sessionId != room.teacher.sessionId && it.sessionId != room.screen.sessionId
        }
        for (user in students) {
            val student = user as StudentModel
            userDetailMap[user.sessionId] = StudentItemModel(student)
        }
        userDetailStudent = userDetailMap.values.toMutableList()
    }

    /**
     * Stops whatever mteacherPadStatus says is playing: the game for "FUN_PREVIEW", otherwise MV.
     */
    private fun stopPractice() {
        if (mteacherPadStatus == "FUN_PREVIEW") {
            stopGame()
        } else {
            stopMv()
        }
    }

    private fun othersCount(): Int = room.others.size

    /**
     * Runs before the teacher listeners are notified. During practice time it unloads a showing
     * aige. In the countdown window it hides tamic and board, restarts practice unless aige is
     * showing, and pauses the break tips. Otherwise, once the timer has started, it restarts
     * practice.
     */
    private fun handleTeacherOffline() {
        AocLogger.log("teacher  offline")
        if (classTimer?.isInPracticeTime() == true) {
            if (aocWebViewHandler?.isShowing(aigeFrame) == true) {
                aocWebViewHandler?.unload(aigeFrame)
            }
        }
        if (classTimer?.isInCountdownWindow() == true) {
            if (aocWebViewHandler?.isLoaded(tamicFrame) == true) {
                changeWebViewVisible(tamicFrame, false)
                changeWebViewVisible(boardFrame, false)
            }
            if (aocWebViewHandler?.isShowing(aigeFrame) != true) {
                startPractice()
            }
            mMiniAnswerView?.let {
                if (it.isShowing()) {
                    it.pause()
                }
            }
        } else if (classTimer?.isStarted() == true) {
            startPractice()
        }
    }

    /**
     * Unknown session ids are ignored. Only students notify the wall, because the teacher and
     * screen are not on it.
     */
    private fun updateUserOnline(sessionId: String, online: Boolean) {
        val userInfo = usersMap[sessionId] ?: return
        userInfo.online.value = online
        if (userInfo is StudentModel) {
            mScreenUserListVC?.notifyStudentOnlineUpdated(userInfo)
        }
    }

    /**
     * The uuids list is only logged. When enablePublishConfig holds and the own participant id is
     * not in studentListCanPushStream (including a null payload), publishing is turned off and
     * local audio and video are muted. Otherwise publishing is on; video is unmuted only once past
     * the stop threshold, and audio only if SelfViewVC is not muted.
     */
    private fun getEnablePublishStudent() {
        Datas.getUserDetail(room.roomId)
            .subscribe({ payload ->
                val uuids = ArrayList<String>()
                payload?.studentListOnTheWall?.forEach { pid ->
                    sessionIds[pid]?.let { uuids.add(it) }
                }
                logD("getActiveStudent :$uuids")
                if (room.enablePublishConfig()) {
                    val participant = room.user.participant
                    if (payload?.studentListCanPushStream?.contains(participant?.id) != true) {
                        engine?.enablePublish(false)
                        engine?.muteLocalVideo(true)
                        engine?.muteLocalAudio(true)
                        AocLogger.log("unable publish stream")
                        return@subscribe
                    }
                }
                engine?.enablePublish(true)
                if (classTimer?.isBeforeStopThreshold() == false) {
                    engine?.muteLocalVideo(false)
                    if (mSelfViewVC?.isMutedState() == false) {
                        engine?.muteLocalAudio(false)
                    }
                }
                AocLogger.log("enable publish stream")
            }, {
                it.printStackTrace()
            })
    }

    /**
     * Sum of all counts. logLeave uses it as the denominator and checks it for zero before
     * dividing.
     */
    private fun totalScreenShareCount(): Int {
        var total = 0
        for ((_, value) in screenShareRateMap) {
            total += value
        }
        return total
    }

    /**
     * Builds a flat list in which each group header is followed by the students whose groupIndex
     * equals it. A student whose index matches no header is left out; for example, groups 0 and 1
     * with a student at index 2 list only the others.
     */
    private fun refreshGroupList() {
        val list = ArrayList<ListItem>()
        for (group in groupList) {
            list.add(group)
            list.addAll(userDetailStudent.filter { it.groupIndex == group.groupIndex })
        }
        mScreenUserListVC?.updateStudentGroupData(list)
    }

    /**
     * Loads a frame lazily, only when showing one that is not loaded. Only "tamic", "board" and
     * "aige" can be loaded here, so any other frame must already be loaded. Showing any frame also
     * shows the H5 client, while hiding leaves the client as it is.
     */
    private fun changeWebViewVisible(frame: Frame, isShown: Boolean) {
        logD("changeWebViewVisible:" + frame.name + "->" + isShown)
        AocLogger.log("operation frame:" + frame.name + " ->" + isShown)
        aocWebViewHandler?.let {
            try {
                if (!it.isLoaded(frame) && isShown) {
                    when (frame.name) {
                        "tamic" -> {
                            it.load(frame, H5ShellHelp.buildSyncParams(room, tamicUuid))
                            AocLogger.track(
                                "Aoc",
                                mutableMapOf("aoc_activity" to "tamic_init", "tamicUuId" to tamicUuid)
                            )
                        }
                        "board" -> {
                            it.load(frame, H5ShellHelp.buildDrawParams(room))
                        }
                        "aige" -> {
                            it.load(frame, H5ShellHelp.buildRoomParams(room))
                        }
                    }
                }

                it.setVisible(frame, isShown)

                if (isShown) {
                    it.setH5ClientVisible(true)
                }
            } catch (e: AocWebViewHandler.InitializedFailedException) {
                showLoadErrorDialog()
            }
        }
    }

    /**
     * A missing participant id falls back to "0". The socket's handler is AgoraWebSocket, which
     * routes messages into this activity.
     */
    private fun initSocket() {
        val participantId = room.user.participant?.id ?: "0"
        val socket = AocRoomSocket.getInstance(room.signalingRoomAccessToken, participantId, room.signalingRoomId)
        socket.setRoomSocketEventHandler(AgoraWebSocket())
        mSocket = socket
    }

    /**
     * Creates or reuses the timer with the before-class practice type, then registers a tick
     * listener that keeps classTime current, updates the label and switches practice at the
     * boundaries.
     */
    private fun initTimer() {
        val timer = ClassTimer.getOrCreate(Datas.classDuration(), Datas.classStartTime(), beforemTeacherPadStatus)
        timer.addTimerListener(object : ClassTimer.TimerListener {
            private var ticked = false

            override fun onTick(seconds: Long, teacherOnline: Boolean) {
                // also returns the old value before setting the flag, so isFirst is true on the
                // first tick only.
                val isFirst = !ticked.also { ticked = true }
                classTime = seconds
                if (classTime < 0L) {
                    // With "FUN_PREVIEW" and the game window not yet open, the label counts down
                    // to the game start. For example, classTime -1000 with the default 900 shows
                    // -100 under the fun preview text.
                    if (room.options?.practiceTypeBeforeClass == "FUN_PREVIEW" &&
                        classTime + (room.options?.gameDurationSeconds ?: 900L) < 0L
                    ) {
                        _binding.classTimeView.setTime(
                            getString(R.string.aoc_attend_fun_preview_countdown),
                            TimeFormatter.format(
                                Datas.classDuration(),
                                seconds + (room.options?.gameDurationSeconds ?: 900L)
                            )
                        )
                    } else {
                        _binding.classTimeView.setTime(
                            if (room.options?.practiceTypeBeforeClass == "FUN_PREVIEW") {
                                getString(R.string.aoc_attend_class_begin)
                            } else {
                                getString(R.string.aoc_attend_class_countdown)
                            },
                            TimeFormatter.format(Datas.classDuration(), seconds)
                        )
                    }
                } else if (classTime >= 0L) {
                    _binding.classTimeView.setTime(
                        getString(R.string.aoc_finish_class_countdown),
                        TimeFormatter.format(Datas.classDuration(), seconds)
                    )
                    // break tips for the next class
                    if (mIsNextClass && mMiniAnswerView == null && classTime >= Datas.breakStartTime()) {
                        val elapsed = classTime - Datas.breakStartTime()
                        val remaining = if (elapsed >= 0L) {
                            Datas.breakDuration() - elapsed
                        } else {
                            0L
                        }
                        if (remaining > 0L) {
                            showTipsView(remaining, isFirst)
                        }
                    }
                }

                // At exactly classTime 0 the game stops. MV starts here except on the first tick,
                // where onCreate's startPractice has already chosen what to play.
                if (mteacherPadStatus == "FUN_PREVIEW") {
                    if (classTime == 0L) {
                        stopGame()
                        if (!isFirst) {
                            playMv()
                        }
                    }
                } else if (mteacherPadStatus == "MV") {
                    // Before class, with "FUN_PREVIEW" configured, MV switches to the game on the
                    // tick where classTime plus gameDurationSeconds is exactly 0. A skipped second
                    // means the switch does not happen on this path.
                    if (room.options?.practiceTypeBeforeClass == "FUN_PREVIEW" && classTime < 0L) {
                        if (classTime + (room.options?.gameDurationSeconds ?: 900L) == 0L) {
                            stopMv()
                            playGame()
                        }
                    }
                }
            }

            // Removes the break tips and hides the time label when the timer finishes.
            override fun onFinish() {
                hideTips(_binding.tipViewContainer)
                _binding.classTimeView.gone()
            }
        })

        // Defaults of -300 and -60 apply when the room settings lack these values.
        // isBeforeStopThreshold and isResultTime depend on them.
        timer.setThresholds(
            room.setting?.studentPushConfig?.earliestPushTime ?: -300L,
            room.setting?.resultPageConfig?.time ?: -60L
        )

        // The timer also follows teacher and own-user join events through the listener lists.
        timer.addRoomTimeEventListener(this)
        teacherListeners.add(timer)
        userListeners.add(timer)
        classTimer = timer
    }

    /**
     * Returns 0 on success or when the engine already exists, and -1 after any exception. It mutes
     * local audio and video before joining if the timer is before the stop threshold, and
     * publishes only in small classes. The video views are created per stream alias (default "1")
     * before joinChannel, and the flag is set last.
     */
    private fun initEngine(): Int {
        if (isEngineInitialized) {
            return 0
        }
        FileHelper.prepareDir(this, "aoc/engine/")
        try {
            val videoVendorCode = room.authInfo?.videoAuth?.videoVendorCode
            val roomVolume = room.setting?.androidVolumeConfig?.roomVolume ?: 100
            val token = room.authInfo?.videoAuth?.roomAccessToken ?: ""
            val roomId = room.roomId
            val channelId = room.channelId
            val sessionId = room.user.sessionId
            val streamAlias = room.user.participant?.streamAlias ?: sessionId
            val profile = room.user.videoProfile

            val appKey = AppIdObject.appKey(videoVendorCode ?: "")
            val appId = AppIdObject.appId(videoVendorCode ?: "")

            val engineConfig =
                EngineConfiguration.EngineConfigurationBuilder(Aoc.context.applicationContext)
                    .setAppId(appId)
                    .setAppSign(appKey)
                    .setDebug(Aoc.environment() != ENV.production)
                    .liteMode(AocSDK.isLite())
                    .dualStream(false)
                    .setEnableAudio(true)
                    .setEnableVideo(true)
                    .setVideoProfile(profile)
                    .enableBeauty(!AocSDK.isLite())
                    .setToken(token)
                    .setRoomId(roomId)
                    .setLogPath(logPath)
                    .setChannelProfile(EngineConfiguration.ChannelProfile.LIVE)
                    .setClientRole(EngineConfiguration.ClientRole.BROADCASTER)
                    .volumeIndication(true)
                    .setAdjustPlaybackSignalVolume(300)
                    .setAdjustPlaybackSignalVolume(roomVolume)
                    .setChannelId(channelId)
                    .setUserId(sessionId)
                    .setStreamId(streamAlias)
                    .clientId(Datas.clientId())
                    .build()
            val videoEngine = VideoEngineFactory.create(videoVendorCode ?: "", engineConfig)
            videoEngine.setEventHandler(engineEventHandler)
            videoEngine.enablePublish(isSmallClass())
            if (classTimer?.isBeforeStopThreshold() == true) {
                videoEngine.muteLocalAudio(true)
                videoEngine.muteLocalVideo(true)
            }
            (webViewChain as AocWebViewChain).setEngine(videoEngine)
            mSelfViewVC?.setPlayer(videoEngine)
            mSelfViewVC?.videoView = videoEngine.createVideoView(agoraUidMap[sessionId] ?: "1")
            (mSelfViewVC?.userModel as StudentModel?)?.streamJoined?.value = true
            mTeacherVC?.videoView =
                videoEngine.createVideoView(agoraUidMap[room.teacher.sessionId] ?: "1")
            mScreenVC?.videoView =
                videoEngine.createVideoView(agoraUidMap[room.screen.sessionId] ?: "1", 2)
            mScreenUserListVC?.setRenderer(videoEngine)
            videoEngine.joinChannel()
            videoEngine.startPreview()
            engine = videoEngine

            AocLogger.record(engineConfig.toString(), "initEngine")
            isEngineInitialized = true
            // Completes a move requested by ScreenVC status 4 before the engine existed.
            if (isNeedMoveUserItemView) {
                moveUserItemView()
            }
            return 0
        } catch (e: Exception) {
            e.printStackTrace()
            AocLogger.record(e.toString(), "initEngineException")
            logJoinFailed()
            showToast("\u65e0\u6cd5\u52a0\u8f7d\u89c6\u9891")
            e.printStackTrace()
            return -1
        }
    }

    //加入课堂，初始化每个权限UI和焦点
    private fun initViewController() {
        // The !! lookups depend on initUser having stored the teacher, own user and screen under
        // their session ids.
        val teacherVC = TeacherSessionController.create(this, applicationContext, usersMap[room.teacher.sessionId]!!)
        teacherVC.inflate(_binding.teacherContainer)
        teacherVC.setContainer(_binding.userContainerViewOnMv)
        classTimer?.addRoomTimeEventListener(teacherVC)
        mTeacherVC = teacherVC

        val selfVC = SelfViewVC.create(
            this,
            room.roomId,
            applicationContext,
            usersMap[room.user.sessionId]!! as StudentModel,
            othersCount()
        )
        selfVC.inflate(_binding.selfContainer)
        classTimer?.addRoomTimeEventListener(selfVC)
        mSelfViewVC = selfVC

        val screenVC = ScreenVC.create(
            this,
            applicationContext,
            usersMap[room.screen.sessionId]!!,
            room,
            classTimer!!
        )
        screenVC.inflate(_binding.screenContainer)
        teacherListeners.add(screenVC)
        classTimer?.addRoomTimeEventListener(screenVC)
        screenVC.listener = object : ScreenVC.PlaybackListener {
            override fun onPlayStatus(status: Int) {
                // On status 4 the self video moves into the MV overlay at once if the engine
                // exists. The flag makes initEngine do the move later otherwise.
                if (status == 4) {
                    if (isEngineInitialized) {
                        moveUserItemView()
                    }
                    isNeedMoveUserItemView = true
                }
            }

            override fun onClassOver() {
                // ScreenVC decides when class is over, and the activity just finishes, which runs
                // onDestroy's teardown.
                finish()
            }
        }
        mScreenVC = screenVC

        val studentListVC = StudentWallController.create(
            this,
            applicationContext,
            userDetailStudent,
            othersCount(),
            room.user.sessionId,
            classTimer!!,
            binding.screenSecondFrame
        )
        studentListVC.inflate(_binding.studentListContainer)
        teacherListeners.add(studentListVC)
        studentListeners.add(studentListVC)
        classTimer?.addRoomTimeEventListener(studentListVC)
        mScreenUserListVC = studentListVC
    }

    /**
     * The chain is created once, on ScreenVC's root view, so initViewController must run first.
     * When the wrapper loads, tamic and then aige are preloaded. The timeout is given in seconds
     * (default 10, so 10000 ms). The H5 client stays hidden until changeWebViewVisible shows a
     * frame.
     */
    private fun initWebView() {
        AocLogger.log("init WebView platformUuid=" + Platform.uuid())
        if (webViewChain == null) {
            val group = mScreenVC?.rootView as ViewGroup
            webViewChain = AocWebViewChain(this, group, room, aocWebViewVisibleChange)
        }

        aocWebViewHandler = webViewChain?.let { chain ->
            AocWebViewHandler(chain).also { handler ->
                handler.loadWrapper(object : WrapperLoadCallback {
                    override fun onLoaded() {
                        AocLogger.log("load wrapper finish")
                        preloadTamic()
                        preloadAige()
                    }

                    override fun onTimeout(showError: Boolean) {
                        logD("load wrapper timeout")
                        if (showError) {
                            showLoadErrorDialog()
                        }
                        AocLogger.log("load wrapper timeout")
                    }
                }, (room.setting?.webConfig?.wrapperTimeout ?: 10) * 1000L)
                handler.setH5ClientVisible(false)
            }
        }
    }

    /**
     * classTime is in seconds and classDuration is multiplied by 60. For a 30-minute class this is
     * true after 1680 seconds, i.e. in the last two minutes.
     */
    private fun isNearClassEnd(): Boolean = classTime > (Datas.classDuration() - 2) * 60

    /**
     * Maps the pid to a session id and compares it with the own one. Unknown pids give null and
     * never match.
     */
    private fun isLocalUser(pid: String): Boolean = sessionIds[pid] == sessionId

    /**
     * Fewer than four other participants counts as small: 3 others is small, 4 is not.
     */
    private fun isSmallClass(): Boolean = room.others.size < 4

    /**
     * throttleWithTimeout only passes a request after 1.5 s without another one, and switchMap
     * drops an older renewal when a newer one starts. If the teacher's uuid changed, a new
     * controller and video view are built, the old controller is destroyed, the lookup maps are
     * updated and practice restarts. The timer is resynced either way.
     */
    private fun listenRenewTeacher() {
        mTeacherChangeSubject
            .throttleWithTimeout(1500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .switchMap {
                Aoc.renewTeacher(room.lessonId)
            }
            .subscribe({ newRoom ->
                if (newRoom.teacher.cModel?.uuid != room.teacher.cModel?.uuid) {
                    val teacher = UserModel(newRoom.teacher)
                    _binding.teacherContainer.removeView(mTeacherVC?.rootView)
                    val streamAlias = teacher.user.participant?.streamAlias ?: ""
                    val teacherVC = TeacherSessionController.create(this, applicationContext, teacher)
                    teacherVC.inflate()
                    teacherVC.setContainer(_binding.userContainerViewOnMv)
                    teacherVC.videoView = engine?.createVideoView(streamAlias)
                    mTeacherVC?.destroy()
                    mTeacherVC = teacherVC
                    usersMap[teacher.sessionId] = teacher
                    sessionIds[teacher.pid] = teacher.sessionId
                    streamUserMap[streamAlias] = teacher
                    agoraUidMap[teacher.sessionId] = streamAlias
                    room.teacher = newRoom.teacher
                    _binding.teacherContainer.addView(teacherVC.rootView)
                    startPractice()
                }
                classTimer?.setElapsedTime(Datas.classDuration(), Datas.classStartTime())
            }, { e ->
                e.printStackTrace()
                showToast(e.localizedMessage ?: "")
            })
            .addTo(disposeBag)
    }

    /**
     * Debounced by 500 ms. Each request's error is shown and replaced by an empty Observable, so
     * one failed renewal does not end the subscription. A null token is ignored.
     */
    private fun listenTokenRenew() {
        mRequestTokenSubject
            .throttleWithTimeout(500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .switchMap {
                Aoc.renewToken(room.roomId)
                    .doOnError { showToast("\u65e0\u6cd5\u5237\u65b0Token") }
                    .onErrorResumeNext(Observable.empty())
            }
            .subscribe({ videoAuth ->
                val roomAccessToken = videoAuth.roomAccessToken
                if (roomAccessToken != null) {
                    engine?.renewToken(roomAccessToken)
                }
            }, {
                showToast("\u65e0\u6cd5\u5237\u65b0Token")
            })
            .addTo(disposeBag)
    }

    /**
     * Called from every onStart, so the own mute state is set again to "6" each time the activity
     * becomes visible while before the stop threshold.
     */
    private fun setInitialState() {
        if (classTimer?.isBeforeStopThreshold() == true) {
            (mSelfViewVC?.userModel as StudentModel?)?.muteState?.value = "6"
        }
    }

    /**
     * Sends the leave events. state is 0 before class, 2 during and 4 after; for a 30-minute
     * class, classTime 900 gives 2 and 1800 gives 4. The courseware rate is value*100/total
     * rounded half up to two places, e.g. 3 of 7 gives 42.86, and a total of 0 gives 0.
     */
    private fun logLeave() {
        val clickName = RoomActivity::class.java.simpleName + ".click_classroom_leave"
        LogCollector.event("click", clickName, LogDataMap().apply {
            put("lesson_id", room.lessonId)
            put("user_id", Datas.userId())
            put(
                "state",
                if (classTime < 0L) 0 else if (classTime < Datas.classDuration() * 60) 2 else 4
            )
        })

        val cameraResult = if (isReceiverCamera) "success" else "fail"
        LogCollector.event("receive_camera", cameraResult, LogDataMap().apply {
            put("lesson_id", room.lessonId)
            put("room_id", room.roomId)
            if (cameraShareKey.isNotEmpty()) {
                put("key", cameraShareKey)
            }
        })

        val coursewareResult = if (isReceiverScreenShare) "success" else "fail"
        LogCollector.event("receive_courseware", coursewareResult, LogDataMap().apply {
            put("lesson_id", room.lessonId)
            put("room_id", room.roomId)
            if (coursewareShareKey.isNotEmpty()) {
                put("key", coursewareShareKey)
            }
        })

        val screenKey = VideoProfileHelper.profileKey(room.screen.videoProfile)
        val value = screenShareRateMap[screenKey] ?: 0
        val total = totalScreenShareCount()
        val rate = BigDecimal(if (total == 0) 0.0 else value * 100.0 / total)
            .setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
        LogCollector.event("screen_main_rev_rate", "", LogDataMap().apply {
            put("lesson_id", room.lessonId)
            put("room_id", room.roomId)
            put("key", screenKey)
            put("value", value)
            put("rate", rate)
        })

        // screenShareRateMap's entries are merged in directly, so a profile key equal to one of
        // the fixed statistic names would be overwritten by the lines after it.
        val statistics = LinkedHashMap<String, Any>()
        statistics["aoc_statistics_type"] = "courseware"
        statistics.putAll(screenShareRateMap)
        statistics["normal_courseware_key"] = screenKey
        statistics["normal_courseware_rate"] = rate
        statistics["normal_courseware_value"] = value
        AocLogger.track("Aoc_Statistics", statistics)
        PageEvent().action("leave").page("RoomActivity").send(true)
        AocLogger.track("Aoc", mutableMapOf("aoc_activity" to "leave_Aoc"))

        val roomId = room.roomId
        val transaction = LogDataMap()
        transaction.put("type", "leave")
        // A class counts as over when classTime has reached classDuration minutes in seconds.
        transaction.put("isClassOver", classTime >= Datas.classDuration() * 60)
        if (isDeviceError) {
            transaction.put("scenes", "device_error")
        }
        transaction.put("lesson_id", room.lessonId)
        LogCollector.transaction("classroom.end", roomId, transaction, logBeginTransId)
    }

    private fun log(message: String) {
        logD(message)
        AocLogger.log(message)
    }

    /**
     * Shows the MV overlay container and moves the self video into it at full size, then clears
     * the pending flag.
     */
    private fun moveUserItemView() {
        logD("moveUserItemView")
        AocLogger.log("moveUserItemView")
        _binding.userContainerViewOnMv.visible()
        mSelfViewVC?.bindVideoView(
            _binding.userContainerViewOnMv,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        isNeedMoveUserItemView = false
    }

    /**
     * Unmutes the screen stream that onUserJoined muted before class and stops practice. Aige is
     * shown if it was requested earlier. Tamic and board are shown only for a sync course, with
     * sync enabled and aige known not to be showing. An unknown course type falls back to the
     * configured share type.
     */
    override fun onClassStart() {
        agoraUidMap[room.screen.sessionId]?.let { alias ->
            engine?.muteRemoteAudio(alias, false)
            engine?.muteRemoteVideo(alias, false)
        }
        stopPractice()
        if (isAigeRequested) {
            changeWebViewVisible(aigeFrame, true)
            isPlayAIGE = true
        }
        aocWebViewHandler?.updateDisplayStatus(tamicFrame, true)
        val isMultiClientSync = when (mCourseType) {
            CourseType.MULTI_CLIENT_SYNC -> true
            CourseType.UN_KNOW -> room.options?.coursewareShareType == "MULTI_CLIENT_SYNC"
            else -> false
        }
        val isAigeShowing = aocWebViewHandler?.isShowing(aigeFrame)
        if (isMultiClientSync && Datas.isSyncEnabled() && isAigeShowing == false) {
            changeWebViewVisible(tamicFrame, true)
            changeWebViewVisible(boardFrame, true)
        }
    }

    /**
     * Writes the capture next to the engine logs in logPath. The "screenshot" JS event from
     * onCreate calls this.
     */
    fun takeScreenshot() {
        ScreenCapture.capture(window.decorView.rootView, logPath)
    }

    /**
     * Posts to the UI thread, so engine callbacks can call it from any thread. Its only button
     * dismisses the dialog and finishes the activity.
     */
    fun showErrorDialog(icon: Int, title: String, content: String) {
        runOnUiThread {
            val dialog = Alo7Dialog(this)
            dialog.setTopImage(icon)
                .setTitle(title)
                .setMessage(content)
                .setMiddleButton("\u9000\u51fa\u6559\u5ba4") { _, _ ->
                    dialog.dismiss()
                    finish()
                }
                .show()
        }
    }

    /**
     * Only large classes ask the server which students may publish. Small classes already publish
     * from initEngine.
     */
    override fun onCountdownWarning() {
        logD("onStudentStreamEnable")
        if (!isSmallClass()) {
            getEnablePublishStudent()
        }
    }

    /**
     * Unmutes the teacher stream, which onUserJoined mutes while classTime is below the result
     * time.
     */
    override fun onCountdownStop() {
        logD("enable teacher stream")
        agoraUidMap[room.teacher.sessionId]?.let { alias ->
            engine?.muteRemoteAudio(alias, false)
            engine?.muteRemoteVideo(alias, false)
        }
    }

    override fun onTimerActive() {
        logD("can receive teacher stream")
    }

    /**
     * super is not called, so back only opens the exit dialog. The second flag turns true one
     * second before the class duration ends.
     */
    override fun onBackPressed() {
        showExitDialog(
            shouldShowInnerClassExercise(),
            classTime >= Datas.classDuration() * 60L - 1L
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logD("onCreate")
        // logPath is set before the extra check. A missing room finishes at once and marks the
        // activity so that onDestroy skips teardown.
        val serializableExtra = intent.getSerializableExtra("room")
        logPath = FileHelper.getLogPath(application, "aoc/engine/")
        if (serializableExtra == null) {
            isFinishedWithoutRoom = true
            finish()
            return
        }
        // The join-success callback fires before any room setup, so it fires even if initEngine
        // fails later.
        AocSDK.getInstance().joinClassCallback?.onJoinClassSuccess()
        initUser(serializableExtra as ARoom)
        // Created after initUser because it reads room.options. It must exist before initWebView's
        // preload and before TamicCallback can reach it.
        tamicFrame = TamicFrame.create(
            this,
            !Datas.isSyncEnabled(),
            room.options?.tamicVersion ?: "latest"
        ).apply {
            this.addListener(TamicCallback(this@RoomActivity))
        }
        // Must exist before initEngine, which registers it on the engine.
        engineEventHandler = EngineEventHandler(room)
        if (!hasAvPermissions() && !AocSDK.isLite()) {
            requestAvPermissions()
        }
        Datas.init(applicationContext)
        PageEvent().action("enter").page("RoomActivity").send(true)
        AocLogger.track("Aoc", mutableMapOf("aoc_activity" to "enter_Aoc"))
        logBeginTransId = LogCollector.beginTransaction("classroom.begin", room.roomId, LogDataMap().apply {
            put("lesson_id", room.lessonId)
        })
        _binding = ActivityRoomBinding.inflate(layoutInflater)
        // Every share type other than "SCREEN_SHARING", including a missing one, starts as
        // MULTI_CLIENT_SYNC until the socket reports otherwise.
        mCourseType = when (room.options?.coursewareShareType) {
            "SCREEN_SHARING" -> CourseType.SCREEN_SHARE
            "MULTI_CLIENT_SYNC" -> CourseType.MULTI_CLIENT_SYNC
            else -> CourseType.MULTI_CLIENT_SYNC
        }
        setContentView(_binding.root)
        initStudentDetails()
        // On tablets the layout guideline is computed from screen size minus the header height.
        if (isTablet()) {
            _binding.guideline.setGuidelinePercent(
                LayoutHelper.guidePercent(
                    ScreenUtil.width(),
                    ScreenUtil.height() - resources.getDimensionPixelSize(R.dimen.aoc_head_height)
                )
            )
        }
        // The timer must exist before initViewController, because ScreenVC and StudentWallController take
        // classTimer!!. It starts only after the view controllers have registered as its
        // listeners.
        initTimer()
        initViewController()
        classTimer?.refreshState()
        initUserActionListener()
        doLoadProfile()
        listenTokenRenew()
        listenRenewTeacher()
        roomManager.postRoomHeartbeat(room.roomId, usersMap)
        initWebView()
        if (Aoc.config().useNewFlow && Datas.isSyncEnabled()) {
            // the engine is started once tamic is ready, or after the delay at the latest
            engineInitHandler.sendEmptyMessageDelayed(1, 15000L)
            AocLogger.log("useNewFlow true")
        } else if (initEngine() < 0) {
            return
        }
        initSocket()
        Infos.collect(applicationContext)
        startPractice()
        // Stopped again in onDestroy.
        startService(Intent(this, VideoForegroundService::class.java))
        AocCoreWebViewWrapper.getOrCreate(applicationContext).registerJSEvent("screenshot") { _, callback ->
            takeScreenshot()
            callback("")
        }
        // Timeouts come in seconds from settings (defaults 10 and 40) and are stored as 10000 and
        // 40000 ms.
        tamicFrame.startTimeout = ((room.setting?.webConfig?.tamicStartedTimeout ?: 10) * 1000L)
        tamicFrame.readyTimeout = ((room.setting?.webConfig?.tamicTimeout ?: 40) * 1000L)
    }

    /**
     * Order matters here. logLeave runs before disposeBag is disposed, and the engine leaves and
     * is destroyed before its log path is uploaded with a screenshot. mSocket is checked because
     * an engine failure in onCreate skips initSocket. Pending EngineInitHandler messages are
     * removed so that no engine is built after destroy.
     */
    override fun onDestroy() {
        if (isFinishedWithoutRoom) {
            super.onDestroy()
            return
        }
        super.onDestroy()
        stopService(Intent(this, VideoForegroundService::class.java))
        logLeave()
        disposeBag.dispose()
        Aoc.release(applicationContext)
        engine?.let {
            it.leaveChannel()
            it.destroy()
            val logModule = LogModule(Aoc.sdkConfig().logEndpoint, Aoc.sdkConfig().logChannel)
            logModule.captureScreenAndPostLog(window.decorView, it.logPath)
        }
        if (::mSocket.isInitialized) mSocket.destroy()
        AocSDK.getInstance().leaveClass()
        webViewChain?.destroy()
        classTimer?.reset()
        roomManager.stop()
        ResourceCleaner.release()
        engineInitHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Preloads instructions and reapplies the initial mute state each time the activity starts.
     */
    override fun onStart() {
        super.onStart()
        InstructionModule(Aoc.sdkConfig().instructionEndpoint).preloadInstruction()
        setInitialState()
    }

    /**
     * Requests RECORD_AUDIO and passes the granted flag back to the JS caller. The subscription is
     * disposed with the activity.
     */
    override fun onRequestPermission(callback: JsPermissionResultCallback) {
        RxPermissions(this).request("android.permission.RECORD_AUDIO")
            .subscribe { granted ->
                callback.onResult(granted)
            }
            .addTo(disposeBag)
    }

    /**
     * Static class holding a weak reference, so the aige frame does not keep the activity alive.
     * Every callback does nothing once the activity is gone.
     */
    class AigeCallback(activity: RoomActivity) : AIGEFrame.AigeView {

        private val activityRef = WeakReference(activity)

        override fun onGroupStarted() {
            activityRef.get()?.mScreenUserListVC?.refresh()
        }

        /**
         * Adds or removes the student on the wall and unmutes or mutes their audio. The audio
         * change happens only when the wall controller exists. Session ids that do not resolve to
         * a StudentModel are ignored.
         */
        override fun setStudentEnabled(uid: String, active: Boolean) {
            logD("active uid:$uid,$active")
            val activity = activityRef.get() ?: return
            val student = activity.findStudentBySessionId(uid) as StudentModel? ?: return
            if (active) {
                activity.mScreenUserListVC?.let {
                    it.addActiveStudent(student)
                    activity.engine?.muteRemoteAudio(student.streamAlias, false)
                }
            } else {
                activity.mScreenUserListVC?.let {
                    activity.engine?.muteRemoteAudio(student.streamAlias, true)
                    it.removeActiveStudent(student)
                }
            }
        }

        /**
         * With grouping on, the wall shows only the listed students' details and the video of the
         * listed students except self. With grouping off, the last stored group-star payload is
         * replayed through the socket handler, which needs initSocket to have run.
         */
        override fun onGroupsAssigned(group: List<String?>, isGroup: Boolean) {
            logD("onGroupUserUpdate : size =" + group.size + " ")
            val activity = activityRef.get() ?: return
            if (isGroup) {
                val groupDetails = activity.userDetailMap.filterKeys { group.contains(it) }
                activity.mScreenUserListVC?.let { listVC ->
                    listVC.updateStudentGroupData(groupDetails.values.toList())
                    val students = activity.usersMap.values
                        .filter {
                            it is StudentModel && group.contains(it.sessionId) && it.sessionId != activity.sessionId
                        }
                        .map { it as StudentModel }
                    listVC.setStudentVideoDataSource(students.toMutableList<UserModel>())
                }
            } else {
                activity.mSocket.eventHandler?.onStarGroupInfoUpdate(
                    activity.studentsGroupStar,
                    activity.studentsGroupStarOrderList
                )
            }
        }

        /**
         * The request is always stored, but nothing else happens until classTime is positive.
         * Large classes clear the wall video while aige is active and restore all other students
         * when it is not. Aige is shown or hidden only when tamic isReady2 and the timer has
         * started. With the teacher online and aige turned off, a hidden tamic and board are
         * shown; every other path ends in playMv.
         */
        override fun onVisibilityChanged(isActive: Boolean) {
            val activity = activityRef.get() ?: return
            activity.isAigeRequested = isActive
            if (activity.classTime > 0L) {
                activity.isPlayAIGE = isActive
                if (!activity.isSmallClass()) {
                    if (isActive) {
                        activity.mScreenUserListVC?.setStudentVideoDataSource(ArrayList())
                    } else {
                        val students = activity.usersMap.values
                            .filter { it is StudentModel && it.sessionId != activity.sessionId }
                            .map { it as StudentModel }
                            .toMutableList<UserModel>()
                        activity.mScreenUserListVC?.setStudentVideoDataSource(students)
                    }
                }
                if (isActive && !activity.isSmallClass()) {
                    activity.mScreenUserListVC?.onIdsChanged(ArrayList())
                }
                if (activity.tamicFrame.isReady2) {
                    if (activity.classTimer?.isStarted() == true) {
                        activity.changeWebViewVisible(activity.aigeFrame, isActive)
                    }
                }
                val isTeacherOnline = activity.mTeacherVC?.userModel?.online?.value == true
                if (isTeacherOnline) {
                    if (activity.aocWebViewHandler?.isShowing(activity.tamicFrame) == false && !isActive) {
                        activity.changeWebViewVisible(activity.tamicFrame, true)
                        activity.changeWebViewVisible(activity.boardFrame, true)
                        return
                    }
                }
                activity.playMv()
            }
        }
    }

    /**
     * Inner class, so every engine callback reads and updates the activity's maps, controllers and
     * flags directly.
     */
    inner class EngineEventHandler(room: ARoom) : EngineEventHandlerWrapper(room) {

        /**
         * Only uid "0" is evaluated. Both qualities below 4 count as good and select wall index 0;
         * otherwise index 1 is used and an impression event is logged.
         */
        override fun onNetworkQuality(uid: String, txQuality: Int, rxQuality: Int) {
            if (uid == "0") {
                val isGoodNetworkQuality = txQuality < 4 && rxQuality < 4
                mSelfViewVC?.setWallIndex(if (isGoodNetworkQuality) 0 else 1)
                if (!isGoodNetworkQuality) {
                    LogCollector.event("poor_network_instruction_impression", null)
                }
            }
        }

        /**
         * For the teacher, handleTeacherOffline switches practice before the teacher listeners
         * hear about it. The screen is only logged, and any other uid goes to the student
         * listeners.
         */
        override fun onUserOffline(uid: String) {
            logD("onUserOffline")
            updateUserOnline(uid, false)
            if (uid == room.teacher.sessionId) {
                handleTeacherOffline()
            }

            if (uid == room.teacher.sessionId) {
                for (listener in teacherListeners) {
                    listener.onTeacherOffline()
                }
                AocLogger.log("teacher offline")
            } else if (uid == room.screen.sessionId) {
                AocLogger.log("screen offline:$uid")
            } else {
                for (listener in studentListeners) {
                    listener.onStudentOffline(uid)
                }
                AocLogger.log("student offline:$uid")
            }
        }

        /**
         * Streams are matched by alias through streamUserMap. Unknown aliases are ignored.
         */
        override fun onStreamLeaved(streamId: String) {
            AocLogger.log("onStreamLeaved $streamId")
            logD("stream leave streamId$streamId")
            streamUserMap[streamId]?.let {
                it.streamJoined.value = false
            }
        }

        /**
         * Reports the join to the server without keeping the subscription, then notifies the
         * own-user listeners, including the timer.
         */
        override fun onJoinRoom(code: Int, uid: String, elapsed: Int) {
            AocLogger.log("onJoinRoom")
            updateUserOnline(uid, true)
            Datas.reportJoinState(room.roomId, true)
                .subscribe({
                }, {
                    it.printStackTrace()
                })
            for (listener in userListeners) {
                listener.onJoinRoom()
            }
        }

        override fun onStreamJoined(streamId: String) {
            AocLogger.log("onStreamJoined $streamId")
            logD("stream join streamId$streamId")
            streamUserMap[streamId]?.let {
                it.streamJoined.value = true
            }
        }

        /**
         * The own stream needs a volume above 28 to count as speaking and others need above 10;
         * volume 20 marks another student as speaking but not self. Only students are updated, and
         * only when the value changes.
         */
        override fun onAudioVolume(speakers: SpeakerInfo, volume: Int) {
            super.onAudioVolume(speakers, volume)
            val isSelf = speakers.streamAlias == agoraUidMap[sessionId]
            val isSpeaking = if (isSelf) volume > 28 else volume > 10
            val userInfo = streamUserMap[speakers.streamAlias]
            if (userInfo is StudentModel) {
                if (userInfo.speaking.value != isSpeaking) {
                    userInfo.speaking.value = isSpeaking
                }
            }
        }

        override fun onVideoMuted(muted: Boolean, streamId: String) {
            super.onVideoMuted(muted, streamId)
            logD("onVideoMuted: $streamId,$muted")
            val userInfo = streamUserMap[streamId]
            // Mute changes for offline or unknown users are dropped.
            if (userInfo != null && userInfo.online.value == true) {
                userInfo.videoMuted.value = muted
            }
        }

        /**
         * The first teacher or screen join sets the flags that logLeave reports. The teacher
         * stream is muted while classTime is below the result time; when that setting is missing,
         * -Long.MAX_VALUE makes the condition false. The screen stream is muted before class, and
         * onClassStart unmutes it.
         */
        override fun onUserJoined(uid: String, elapsed: Int) {
            logD("onUserJoined id$uid")
            updateUserOnline(uid, true)
            if (uid == room.screen.sessionId) {
                isReceiverScreenShare = true
            } else if (uid == room.teacher.sessionId) {
                isReceiverCamera = true
            }

            if (uid == room.teacher.sessionId) {
                for (listener in teacherListeners) {
                    listener.onTeacherJoined()
                }
                AocLogger.log("teacher joined")
                mMiniAnswerView?.let {
                    if (it.isShowing()) {
                        it.resume()
                    }
                }
                val resultTime = room.setting?.resultPageConfig?.time ?: -Long.MAX_VALUE
                if (classTime < resultTime) {
                    agoraUidMap[uid]?.let { alias ->
                        engine?.muteRemoteAudio(alias, true)
                        engine?.muteRemoteVideo(alias, true)
                    }
                }
            } else if (uid == room.screen.sessionId) {
                AocLogger.log("screen joined")
                if (classTime < 0L) {
                    agoraUidMap[uid]?.let { alias ->
                        engine?.muteRemoteAudio(alias, true)
                        engine?.muteRemoteVideo(alias, true)
                    }
                }
            } else {
                AocLogger.log("student joined:$uid")
                for (listener in studentListeners) {
                    listener.onStudentJoined(uid)
                }
            }
        }

        /**
         * Reports leaving, marks the uid offline and notifies the own-user listeners.
         */
        override fun onLeaveRoom(uid: String, reason: Int) {
            AocLogger.log("onLeavenRoom")
            Datas.reportJoinState(room.roomId, false)
                .subscribe({
                }, {
                    it.printStackTrace()
                })
            updateUserOnline(uid, false)
            for (listener in userListeners) {
                listener.onLeaveRoom()
            }
        }

        override fun onConnectionStateChanged(state: Int, reason: Int) {
            // Only states 3, 4 and 5 change the wall index or show a dialog. Other states are
            // ignored.
            when (state) {
                3 -> {
                    mSelfViewVC?.setWallIndex(0)
                }
                4 -> {
                    mSelfViewVC?.setWallIndex(4)
                    showReconnectingTips()
                }
                5 -> {
                    mSelfViewVC?.setWallIndex(3)
                    showConnectionFailedDialog()
                }
            }
        }

        override fun onError(code: Int) {
            // 109 only triggers the debounced token renewal. The next four codes mark a device
            // error for logLeave and show a dialog. 1027 shows the permission dialog once per
            // activity, without marking a device error. Other codes are ignored.
            if (code == 109) {
                mRequestTokenSubject.onNext(0)
                return
            }

            if (code == 1005) {
                isDeviceError = true
                val title = getString(R.string.aoc_audio_error)
                val msg = getString(R.string.aoc_retry_msg)
                showErrorDialog(R.drawable.aoc_pic_popup_mic, title, msg)
            }

            if (code == 1359) {
                isDeviceError = true
                val title = getString(R.string.aoc_microphone_error)
                val msg = getString(R.string.aoc_microphone_error_msg)
                showErrorDialog(R.drawable.aoc_pic_popup_mic, title, msg)
            }

            if (code == 1003) {
                isDeviceError = true
                val title = getString(R.string.aoc_camera_error)
                val msg = getString(R.string.aoc_retry_msg)
                showErrorDialog(R.drawable.aoc_pic_popup_camera, title, msg)
            }

            if (code == 1061) {
                isDeviceError = true
                val title = getString(R.string.aoc_video_error)
                val msg = getString(R.string.aoc_retry_msg)
                showErrorDialog(R.drawable.aoc_pic_popup_camera, title, msg)
            }

            if (code == 1027 && !isPermissionDialogShown) {
                showErrorDialog(
                    R.drawable.aoc_pic_popup_camera,
                    getString(R.string.aoc_permission_request),
                    getString(R.string.aoc_request_audio_video_permission)
                )
                isPermissionDialogShown = true
            }
        }

        /**
         * Feeds the same debounced subject as error 109, so both sources within 500 ms cause one
         * renewal.
         */
        override fun onRequestToken() {
            mRequestTokenSubject.onNext(0)
        }
    }

    /**
     * Lets onError show the 1027 permission dialog only once.
     */
    private var isPermissionDialogShown: Boolean = false

    /**
     * Runs on the main looper and holds the activity weakly. Message 1 is posted from onCreate
     * with a 15 s delay, and it builds the engine only if TamicCallback.onReady has not already
     * done so.
     */
    class EngineInitHandler(activity: RoomActivity) : Handler(Looper.getMainLooper()) {

        private val activityRef = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                val activity = activityRef.get()
                if (activity != null && !activity.isEngineInitialized) {
                    activity.initEngine()
                }
            }
        }
    }

    /**
     * Each override calls super first, so the base handler's log collection still runs before the
     * activity reacts.
     */
    private inner class AgoraWebSocket : LogCollectRoomSocketEventHandler() {

        /**
         * Marks self active if its pid is in the list and writes only on change. The wall receives
         * a copy of the list, or an empty one for null.
         */
        override fun onActiveUserUpdate(list: List<String>?) {
            super.onActiveUserUpdate(list)
            mSelfViewVC?.let { selfVC ->
                val isActiveUser = list?.contains((selfVC.userModel as StudentModel).pid) == true
                val isEqual = (mSelfViewVC?.userModel as StudentModel?)?.isActive?.value == isActiveUser
                if (!isEqual) {
                    (mSelfViewVC?.userModel as StudentModel?)?.isActive?.value = isActiveUser
                }
            }
            mScreenUserListVC?.onIdsChanged(list?.toMutableList() ?: ArrayList())
        }

        /**
         * Only targets that resolve to the own session matter. Turning on sets answering and plays
         * the answer sound (effect volume default 45) when chinesePromptEnabled is set; turning
         * off clears answering.
         */
        override fun onAnswer(payload: AnswerPayload) {
            super.onAnswer(payload)
            payload.targetIds?.forEach {
                if (payload.isOn) {
                    if (isLocalUser(it)) {
                        if (payload.chinesePromptEnabled) {
                            EffectPlayer.playSound(
                                "answer",
                                engine,
                                room.setting?.androidVolumeConfig?.effectVolume ?: 45
                            )
                        }
                        mSelfViewVC?.isAnswering = true
                    }
                } else {
                    if (isLocalUser(it)) {
                        mSelfViewVC?.isAnswering = false
                    }
                }
            }
        }

        /**
         * Keeps the latest bi ids for the share start types so that logLeave can attach them.
         */
        override fun onCollectData(payload: AocDataCollectionPayload) {
            super.onCollectData(payload)
            when (payload.biType) {
                "start_share_courseware" -> {
                    coursewareShareKey = payload.biId
                }
                "start_share_camera" -> {
                    cameraShareKey = payload.biId
                }
            }
        }

        /**
         * The stored type is read later by onClassStart and TamicCallback.onChange. Frames switch
         * only with the teacher online, aige not playing and the timer started. The screen video
         * is muted while the type is MULTI_CLIENT_SYNC and unmuted otherwise, whatever the teacher
         * state.
         */
        override fun onCourseTypeState(courseType: CourseType) {
            super.onCourseTypeState(courseType)
            logD("courseType:$courseType")
            mCourseType = courseType
            val isMCS = courseType == CourseType.MULTI_CLIENT_SYNC
            val isTeacherOnline = mTeacherVC?.userModel?.online?.value == true
            if (isTeacherOnline && !isPlayAIGE) {
                if (classTimer?.isStarted() == true) {
                    if (isMCS) {
                        if (Datas.isSyncEnabled()) {
                            changeWebViewVisible(tamicFrame, true)
                            changeWebViewVisible(boardFrame, true)
                        }
                    } else {
                        changeWebViewVisible(tamicFrame, false)
                        changeWebViewVisible(boardFrame, false)
                    }
                }
            }
            agoraUidMap[room.screen.sessionId]?.let { alias ->
                engine?.muteRemoteVideo(alias, isMCS)
            }
        }

        /**
         * The own pid detaches the self view from the second screen frame. Any other pid goes to
         * the wall controller.
         */
        override fun onDownWall(pid: String) {
            super.onDownWall(pid)
            if (pid == (mSelfViewVC?.userModel as StudentModel?)?.pid) {
                mSelfViewVC?.detachFromWall(binding.screenSecondFrame)
            } else {
                mScreenUserListVC?.onPidChanged(pid)
            }
        }

        /**
         * Large classes only, and only past the stop threshold (a null timer skips). The own
         * participant missing from the list stops publishing and mutes local media. Otherwise
         * video is unmuted, and audio only when muteState is "0".
         */
        override fun onEnableStreamUserUpdate(list: List<String>?) {
            super.onEnableStreamUserUpdate(list)
            if (isSmallClass()) return

            if (classTimer?.isBeforeStopThreshold() == false) {
                if (room.enablePublishConfig()) {
                    val participant = room.user.participant
                    if (list?.contains(participant?.id) != true) {
                        logD("not included by the list of  enable publish stream ")
                        engine?.enablePublish(false)
                        engine?.muteLocalVideo(true)
                        engine?.muteLocalAudio(true)
                        AocLogger.log("unable publish stream")
                        return
                    }
                }
                engine?.enablePublish(true)
                engine?.muteLocalVideo(false)

                if ((mSelfViewVC?.userModel as StudentModel?)?.muteState?.value == "0") {
                    engine?.muteLocalAudio(false)
                }
                AocLogger.log("enable publish stream")
            }
        }

        /**
         * Only a uuid that differs from the current teacher triggers the debounced renewal.
         */
        override fun onHostChanged(teacherUuid: String) {
            super.onHostChanged(teacherUuid)
            if (teacherUuid != room.teacher.uuid) {
                mScreenVC?.onHostChanged()
                mTeacherChangeSubject.onNext(0)
            }
        }

        /**
         * New flow only. It synthesizes an engine join or offline for the teacher when the socket
         * disagrees with the current online state, so the same handling runs. An unknown (null)
         * state does nothing.
         */
        override fun onHostJoined(joined: Boolean) {
            super.onHostJoined(joined)
            if (!Aoc.config().useNewFlow) return
            val isTeacherOnline = mTeacherVC?.userModel?.online?.value
            if (joined) {
                if (isTeacherOnline == false) {
                    engineEventHandler.onUserJoined(room.teacher.sessionId, 0)
                }
            } else {
                if (isTeacherOnline == true) {
                    engineEventHandler.onUserOffline(room.teacher.sessionId)
                }
            }
        }

        /**
         * Plays the lower-cased animation on the second screen frame for the own user only.
         */
        override fun onInstruction(payload: InstructionPayload) {
            super.onInstruction(payload)
            payload.targetIds?.forEach {
                if (isLocalUser(it)) {
                    val animationStyle = payload.animation.lowercase(Locale.getDefault())
                    EffectPlayer.playAnimation(
                        animationStyle,
                        engine,
                        _binding.screenSecondFrame,
                        applicationContext,
                        room.setting?.androidVolumeConfig?.effectVolume ?: 45
                    )
                }
            }
        }

        /**
         * Ignored during result time. Otherwise the payload's state becomes the own mute state
         * when self is a target.
         */
        override fun onMute(payload: MutePayload) {
            super.onMute(payload)
            if (classTimer?.isResultTime() == true) {
                return
            }

            payload.targetIds?.forEach {
                if (isLocalUser(it)) {
                    (mSelfViewVC?.userModel as StudentModel?)?.muteState?.value = payload.state
                }
            }
        }

        /**
         * totalAmountOfStar and amountOfStarIncrease are read at each target's position, and
         * indexOf gives the first position for a repeated pid. Self plays the lower-cased
         * animation; others get "_others" appended, so "Clap" becomes "clap_others". A remote
         * target's controller is found by session id.
         */
        override fun onReward(payload: RewardPayload) {
            super.onReward(payload)

            payload.targetIds?.forEach {
                val index = payload.targetIds?.indexOf(it)
                val userInfo = findStudentByPid(it) as StudentModel?
                if (index != null && index >= 0) {
                    payload.totalAmountOfStar?.get(index)?.let { starCount ->
                        userInfo?.starCount?.value = starCount
                    }
                }

                val animationStyle = if (isLocalUser(it)) {
                    payload.animation.lowercase(Locale.getDefault())
                } else {
                    payload.animation.lowercase(Locale.getDefault()) + "_others"
                }
                val effectVolume = room.setting?.androidVolumeConfig?.effectVolume ?: 45
                var starCount = 0
                if (index != null && index >= 0) {
                    payload.amountOfStarIncrease?.get(index)?.let { increase ->
                        starCount = increase
                    }
                }
                if (isLocalUser(it)) {
                    mSelfViewVC?.playStarAnimation(animationStyle, _binding.screenSecondFrame, effectVolume, starCount)
                } else {
                    mScreenUserListVC?.getController(sessionIds[it] ?: "")
                        ?.playStarAnimation(animationStyle, null, effectVolume, starCount)
                }
                if (userInfo != null) {
                    mScreenUserListVC?.notifyStudentUpdate(userInfo)
                }
            }
        }

        /**
         * Forwards the raw data unchanged to the web layer's dispatchMessage.
         */
        override fun onSourceDataDispatched(sourceData: String) {
            super.onSourceDataDispatched(sourceData)
            webViewChain?.callWebFunction("dispatchMessage", sourceData)
        }

        /**
         * A missing star count counts as 0. An increase adds 1 and plays the star effect on self
         * or the student's tile. A decrease subtracts 1 without animation. The wall is notified in
         * both cases.
         */
        override fun onStar(payload: StarPayload) {
            super.onStar(payload)
            payload.targetIds?.forEach {
                val userInfo = findStudentByPid(it) as StudentModel?
                userInfo?.let { stu ->
                    var stars = stu.starCount.value ?: 0
                    if (payload.isIncrease) {
                        stars += 1
                        stu.starCount.value = stars

                        if (isLocalUser(it)) {
                            mSelfViewVC?.star(_binding.screenSecondFrame)
                        } else {
                            mScreenUserListVC?.getController(sessionIds[it] ?: "")?.star()
                        }
                    } else {
                        stars -= 1
                        stu.starCount.value = stars
                    }
                    mScreenUserListVC?.notifyStudentUpdate(stu)
                }
            }
        }

        /**
         * Large classes only. The payload is stored for AigeCallback, and groupList is rebuilt
         * with 1-based order. Icon and name lookups that throw give null. Star counts are summed
         * per group and each member's groupIndex is written; for example, members with 2 and 3
         * stars give 5. The own group is highlighted and passes its icon to SelfViewVC.
         */
        override fun onStarGroupInfoUpdate(
            studentsGroupStar: List<GroupDetail>?,
            studentsGroupStarOrderList: List<String>?
        ) {
            super.onStarGroupInfoUpdate(studentsGroupStar, studentsGroupStarOrderList)
            if (isSmallClass()) return
            this@RoomActivity.studentsGroupStar = studentsGroupStar
            this@RoomActivity.studentsGroupStarOrderList = studentsGroupStarOrderList
            groupList.clear()
            if (studentsGroupStar != null) {
                var order = 0
                for (detail in studentsGroupStar) {
                    val icon: String? = try {
                        room.options?.studentsGroupIconList?.get(detail.groupIndex)
                    } catch (e: Exception) {
                        null
                    }
                    val name: String? = try {
                        room.options?.studentsGroupNameList?.get(detail.groupIndex)
                    } catch (e: Exception) {
                        null
                    }
                    val groupBean = GroupModel(name, detail.groupIndex, icon)
                    order++
                    groupBean.order = order
                    groupBean.backgroundColor =
                        ContextCompat.getColor(this@RoomActivity, R.color.aoc_bg_group_default_color)
                    groupList.add(groupBean)
                    detail.groupList?.forEach {
                        groupBean.starCount = groupBean.starCount + it.starCount
                        sessionIds[it.participantId]?.let { uuid -> userDetailMap[uuid] }
                            ?.groupIndex = detail.groupIndex
                        if (isLocalUser(it.participantId)) {
                            groupBean.backgroundColor =
                                ContextCompat.getColor(this@RoomActivity, R.color.aoc_bg_group_owe_color)
                            groupBean.isOwnGroup = true
                            mSelfViewVC?.setPendingState(icon)
                        }
                    }
                }
            }
            // A non-empty order list adds a trailing header with index -1, which refreshGroupList
            // fills with students whose groupIndex is -1.
            if ((studentsGroupStarOrderList?.size ?: 0) > 0) {
                val groupBean = GroupModel("", -1, null).apply {
                    this.backgroundColor =
                        ContextCompat.getColor(this@RoomActivity, R.color.aoc_bg_group_default_color)
                }
                groupList.add(groupBean)
            }
            if (groupList.size > 0) {
                refreshGroupList()
            }
        }

        override fun onTeacherAvatarChange(showAvatar: Boolean) {
            super.onTeacherAvatarChange(showAvatar)
            mTeacherVC?.setAvatarVisible(showAvatar)
        }

        /**
         * The own pid attaches the self view at the given position. Any other pid is moved by the
         * wall controller.
         */
        override fun onWallUserUpdate(pid: String, position: Position) {
            logD("pid:$pid,position:$position")
            super.onWallUserUpdate(pid, position)

            if (pid == (mSelfViewVC?.userModel as StudentModel?)?.pid) {
                mSelfViewVC?.attachToWall(binding.screenSecondFrame, position)
            } else {
                mScreenUserListVC?.onPositionChanged(pid, position)
            }
        }
    }

    /**
     * Holds the activity weakly, like AigeCallback. onOpen, onLoadFinish, onReload, onReconnected
     * and onStart do nothing.
     */
    class TamicCallback(activity: RoomActivity) : TamicFrame.Listener {

        private val activityRef = WeakReference(activity)
        /**
         * Cleared by onReadyTimeout and set again by onReady. onStartTimeout shows the error only
         * while it is false.
         */
        private var isReady: Boolean = true

        override fun onOpen() {
        }

        fun onLoadFinish() {
        }

        override fun onReload(code: Int, host: String) {
        }

        // switches tamic to another configured address
        override fun onError2() {
            val activity = activityRef.get() ?: return
            // tamicUrls is comma separated. The first entry that differs from the current pageId
            // is taken, e.g. "a,b" with pageId "a" gives "b". If no entry differs, nothing
            // happens. The frame is reloaded with the same sync params and keeps its previous
            // shown state.
            val urls = activity.room.setting?.webConfig?.tamicUrls?.split(",")
            if (!urls.isNullOrEmpty()) {
                val currentUri = urls.firstOrNull { it != activity.tamicFrame.pageId } ?: return
                activity.tamicFrame.pageId = currentUri
                activity.aocWebViewHandler?.unload(activity.tamicFrame)
                activity.aocWebViewHandler?.load(
                    activity.tamicFrame,
                    H5ShellHelp.buildSyncParams(activity.room, activity.tamicUuid)
                )
                activity.aocWebViewHandler?.setVisible(activity.tamicFrame, activity.tamicFrame.isShown)
            }
        }

        /**
         * Shows a hidden tamic with setVisible directly, so the H5 client visibility is left as it
         * is. An active aige is shown once the timer has started. In the new flow this starts the
         * engine, and initEngine's guard ignores later calls.
         */
        override fun onReady() {
            isReady = true
            activityRef.get()?.let {
                if (it.aocWebViewHandler?.isShowing(it.tamicFrame) == false) {
                    it.aocWebViewHandler?.setVisible(it.tamicFrame, true)
                }
                if (it.aigeFrame.isActive) {
                    if (it.classTimer?.isStarted() == true) {
                        it.changeWebViewVisible(it.aigeFrame, true)
                    }
                }
                if (Aoc.config().useNewFlow) {
                    it.initEngine()
                }
            }
        }

        override fun onStartTimeout() {
            if (!isReady) {
                activityRef.get()?.showLoadErrorDialog()
            }
        }

        fun onReconnected() {
        }

        /**
         * Shows a hidden tamic and board only for MULTI_CLIENT_SYNC, then tells the engine the
         * course changed.
         */
        override fun onChange() {
            AocLogger.log("course change")
            activityRef.get()?.let {
                if (it.aocWebViewHandler?.isShowing(it.tamicFrame) == false &&
                    it.mCourseType == CourseType.MULTI_CLIENT_SYNC
                ) {
                    it.changeWebViewVisible(it.tamicFrame, true)
                    it.changeWebViewVisible(it.boardFrame, true)
                }
                it.engine?.onCourseChanged()
            }
        }

        override fun onDisconnect() {
            logD("tamic disconnect")
            activityRef.get()?.showLoadErrorDialog()
        }

        /**
         * Marks tamic not ready and shows the error only if tamic is visible. An active aige is
         * still shown once the timer has started.
         */
        override fun onReadyTimeout() {
            isReady = false
            activityRef.get()?.let {
                if (it.aocWebViewHandler?.isShowing(it.tamicFrame) == true) {
                    it.showLoadErrorDialog()
                }
                if (it.aigeFrame.isActive) {
                    if (it.classTimer?.isStarted() == true) {
                        it.changeWebViewVisible(it.aigeFrame, true)
                    }
                }
            }
        }

        override fun onStart() {
        }
    }

    companion object
}
