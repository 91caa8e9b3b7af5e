/*
 * A class-session clock in which elapsedSeconds is negative before class start and counts up to
 * durationMinutes*60. Room and teacher callbacks set teacherOnline and timerActive. A one-second
 * Rx interval, observed on the main thread, advances the clock only while timerActive is true.
 * Each tick fires TimerListener ticks and finish, and fires RoomTimeEventListener events when
 * elapsedSeconds equals a threshold. One shared instance comes from getOrCreate; listeners and
 * thresholds are set, and then refreshState, setElapsedTime or a teacher join starts the interval.
 * reset clears everything and drops the instance.
 */
package com.alvivel.android.aoc.widget

import com.alvivel.android.aoc.agora.AgoraEventListener
import com.alvivel.android.aoc.agora.AgoraUserListener
import com.alvivel.android.aoc.agora.RoomStateListener
import com.alvivel.android.aoc.agora.TeacherStateListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import logging.LogUtil
import org.joda.time.Period
import java.util.concurrent.TimeUnit

/**
 * durationMinutes is mutable because setElapsedTime replaces it.
 */
class ClassTimer private constructor(
    private var durationMinutes: Int,
    private val elapsedTimeString: String,
    private val coursePracticeType: String
) : AgoraEventListener, AgoraUserListener, TeacherStateListener, RoomStateListener {

    private val disposeBag: CompositeDisposable = CompositeDisposable()
    /**
     * Keeps runTimer to a single interval subscription; it is never set back to false.
     */
    private var timerStarted = false
    /**
     * Gates the interval through its filter; while false, ticks are dropped and nothing counts or
     * fires.
     */
    private var timerActive = false
    private var teacherOnline = false

    /**
     * Parsed from a Joda period string, e.g. "PT2M30S" gives 150.
     */
    var elapsedSeconds: Long = 0
        private set
    private var stopThreshold: Long = -300 // 类开始前5分钟
    private var warningThreshold: Long = -60

    private var listener: TimerListener? = null

    init {
        val period = try {
            Period.parse(elapsedTimeString)
        } catch (e: Exception) {
            LogUtil.error(this, "Period parse exception", Throwable())
            null
        }
        // An unparsable string yields 0, which means exactly class start.
        elapsedSeconds = period?.toStandardDuration()?.standardSeconds ?: 0
    }

    companion object {

        private var instance: ClassTimer? = null


        /**
         * Arguments are used only on first creation; later calls return the existing timer
         * unchanged, so use setElapsedTime to update it.
         */
        fun getOrCreate(
            durationMinutes: Int,
            elapsedTimeString: String,
            coursePracticeType: String
        ): ClassTimer =
            instance ?: synchronized(this) {
                instance ?: ClassTimer(
                    durationMinutes,
                    elapsedTimeString,
                    coursePracticeType
                ).also {
                    instance = it
                }
            }
    }

    interface TimerListener {
        // 计时器每个单位时间重画
        fun onTick(elapsedSeconds: Long, teacherOnline: Boolean)

        // 教学时间到
        fun onFinish()
    }

    private val timerListeners = mutableListOf<TimerListener>()

    private val roomTimeEventListeners = mutableListOf<RoomTimeEventListener>()

    /**
     * These events fire from ticks, refreshState and the room and teacher callbacks.
     */
    interface RoomTimeEventListener {

        fun onTimerActive()

        fun onCountdownWarning()

        fun onClassStart()

        fun onCountdownStop()
    }

    private fun runTimer() {
        if (timerStarted) return
        timerStarted = true

        // The first emission comes one second after subscribing. Observing on the main thread
        // means every listener runs there.
        val disposable = Observable.interval(1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .filter { timerActive }
            .subscribe(
                {
                    // 计时器没到课程时长
                    if (elapsedSeconds < durationMinutes * 60) {
                        // Counting stops at durationMinutes*60, which lets the equality check
                        // below match exactly.
                        elapsedSeconds++
                    }

                    if (elapsedSeconds == 0L) {
                        // When the clock crosses from -1 to 0 without a teacher, it stops. Later
                        // ticks are filtered out until onTeacherJoin sets it active again.
                        timerActive = teacherOnline
                    }

                    // 主流程分发事件到周边
                    notifyTick(elapsedSeconds, teacherOnline)

                    if (teacherOnline && elapsedSeconds == 0L) {
                        notifyPreviewStart()
                    }

                    // 到了提醒时间，通知倒计时提醒
                    if (elapsedSeconds == stopThreshold) {
                        roomTimeEventListeners.forEach { it.onCountdownWarning() }
                    }

                    // 到了上课时间且老师在线，通知上课
                    if (elapsedSeconds == warningThreshold) {
                        if (teacherOnline) {
                            triggerClassStart()
                        }
                    }

                    if (elapsedSeconds == warningThreshold) {
                        roomTimeEventListeners.forEach { it.onCountdownStop() }
                    }

                    // 到了下课时间，通知下课并关掉计时器
                    if (elapsedSeconds == durationMinutes * 60L) {
                        notifyFinished()
                        timerActive = false
                    }
                },
                {

                }
            )
        // 加入 disposeBag，释放时统一取消
        disposable.addTo(disposeBag)
    }

    private fun triggerClassStart() {
        roomTimeEventListeners.forEach { it.onClassStart() }
        // Only "MV" also gets onTimerActive at class start; "FUN_PREVIEW" gets it at 0 through
        // notifyPreviewStart.
        if (coursePracticeType == "MV") {
            roomTimeEventListeners.forEach { it.onTimerActive() }
        }
    }

    // 计时器
    private fun notifyFinished() {
        timerListeners.forEach { it.onFinish() }
    }

    private fun notifyTick(elapsedSeconds: Long, teacherOnline: Boolean) {
        timerListeners.forEach { it.onTick(elapsedSeconds, teacherOnline) }
    }

    private fun notifyPreviewStart() {
        if(coursePracticeType == "FUN_PREVIEW"){
        roomTimeEventListeners.forEach { it.onTimerActive() }
        }
    }

    fun hasNotReachedStop(): Boolean {
        // With the default -300, this is true while more than five minutes remain before start.
        return elapsedSeconds < stopThreshold
    }

    fun isBeforeStopThreshold(): Boolean {
        return elapsedSeconds < stopThreshold
    }

    fun isStarted(): Boolean {
        return elapsedSeconds >= 0
    }

    /** Class time has begun but the teacher is absent, so the clock waits and students practise. */
    fun isInPracticeTime(): Boolean {
        // True from 0 until the duration is reached, whenever the teacher is offline.
        return elapsedSeconds >= 0L && !teacherOnline && !isDurationReached()
    }

    /** The result page window, from warningThreshold up to the class start. */
    fun isResultTime(): Boolean {
        // With the default -60, this covers -60 through -1.
        return elapsedSeconds in warningThreshold until 0L
    }

    fun isDurationReached(): Boolean {
        return elapsedSeconds >= durationMinutes * 60
    }

    fun isCountingDown(): Boolean {
        return elapsedSeconds < 0L
    }

    fun isInCountdownWindow(): Boolean {
        return if (coursePracticeType == "FUN_PREVIEW") {
            // For "FUN_PREVIEW" the window is 1..duration*60. Otherwise it starts one second after
            // warningThreshold, e.g. -59..2700 with defaults.
            elapsedSeconds in 1..durationMinutes * 60L
        } else {
            elapsedSeconds in (warningThreshold + 1)..(durationMinutes * 60L)
        }
    }

    fun setElapsedTime(durationMinutes: Int, elapsedTime: String) {
        val period = try {
            Period.parse(elapsedTime)
        } catch (e: Exception) {
            null.also {
                LogUtil.error(this, "Period parse exception", Throwable())
            }
        }
        // Parsing follows the same rules as init, and a failure falls back to 0. refreshState then
        // re-broadcasts and decides whether to run.
        elapsedSeconds = period?.toStandardDuration()?.standardSeconds ?: 0
        this.durationMinutes = durationMinutes
        refreshState()
    }

    fun addTimerListener(listener: TimerListener) {
        // Unlike room listeners, timer listeners are not checked for duplicates.
        timerListeners.add(listener)
    }

    fun addRoomTimeEventListener(roomTimeEventListener: RoomTimeEventListener) {
        // A listener already present is not added again, so each event reaches it once.
        if (!roomTimeEventListeners.contains(roomTimeEventListener)) {
            roomTimeEventListeners.add(roomTimeEventListener)
        }
    }

    fun setThresholds(stop: Long, warning: Long) {
        // The tick handler and the state queries compare elapsedSeconds against these exact
        // values.
        stopThreshold = stop
        warningThreshold = warning
    }

    /**
     * Sends a tick and fires finish only at exactly the duration. It sends onCountdownStop once
     * past warningThreshold. At or after 0 with no teacher, the clock stays stopped. Otherwise it
     * activates and starts the interval; e.g. -120 with the teacher offline keeps counting toward
     * start.
     */
    fun refreshState() {
        notifyTick(elapsedSeconds, teacherOnline)
        if (elapsedSeconds == durationMinutes * 60L) {
            notifyFinished()
        }
        if (elapsedSeconds >= warningThreshold) {
            roomTimeEventListeners.forEach { it.onCountdownStop() }
        }
        if (elapsedSeconds == 0L && teacherOnline.not()) {
            notifyTick(0L, teacherOnline)
            timerActive = false
        } else if (elapsedSeconds >= 0L && teacherOnline.not()) {
            timerActive = false
            notifyTick(elapsedSeconds, teacherOnline)
        } else {
            timerActive = true
            runTimer()
        }
    }

    fun release() {
        // Cancels the interval subscription held in disposeBag.
        disposeBag.dispose()
        listener = null
    }

    // 房间事件回调
    override fun onRoomLeft() {
    }

    override fun onTeacherLeave() {
        LogUtil.debug(this, "onTeacherLeave")
        teacherOnline = false
        // The clock pauses only after class has started; before start, the countdown keeps running
        // without the teacher.
        if (elapsedSeconds > 0) {
            timerActive = false
        }
    }

    override fun onRoomJoined() {
        // Uses >= so a student who joins after the stop threshold still gets the warning that the
        // tick's equality check missed.
        if (elapsedSeconds >= stopThreshold) {
            roomTimeEventListeners.forEach { it.onCountdownWarning() }
        }
    }

    override fun onTeacherJoin() {
        LogUtil.debug(this, "onTeacherJoin")
        teacherOnline = true
        // Activates even before class start, so a teacher joining early resumes the countdown.
        timerActive = true
        runTimer()
        if (elapsedSeconds >= warningThreshold) {
            roomTimeEventListeners.forEach { it.onClassStart() }
        }

        if (coursePracticeType == "MV"){
            if (elapsedSeconds >= warningThreshold) {
                roomTimeEventListeners.forEach { it.onTimerActive() }
            }
        }else if(coursePracticeType == "FUN_PREVIEW"){
            if (elapsedSeconds >= 0) {
                roomTimeEventListeners.forEach { it.onTimerActive() }
            }
        }
    }

    /**
     * These aliases route the different listener interfaces to the same handlers.
     */
    override fun onTeacherJoined() = onTeacherJoin()

    override fun onTeacherOffline() = onTeacherLeave()

    override fun onJoinRoom() = onRoomJoined()

    override fun onLeaveRoom() = onRoomLeft()

    /**
     * Disposes the interval and drops the shared instance, so the next getOrCreate builds a fresh
     * timer.
     */
    fun reset() {
        timerListeners.clear()
        roomTimeEventListeners.clear()
        disposeBag.dispose()
        release()
        instance = null
    }

}
