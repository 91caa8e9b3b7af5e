/*
 * Drives the screen tile of a class session: it changes the background text and images as the
 * class timer and the teacher's presence change, plays clips from AocPlayMV while no teacher is on
 * screen, and counts down to leaving the class. The teacher callbacks set the teacherJoined and
 * hostChanged flags, which onTeacherLeft and the delayed clip timers read. playMv builds the
 * player on first use, waits for its URL if it has none yet, then chooses the BEFORE, IN or AFTER
 * clip set from classTimer. The class-over timers are held in disposeBag and the clip-start timer
 * in mvDisposable, and onRelease cancels both. viewBinding must be bound in onViewInflated before
 * any other callback touches views.
 */
package com.alvivel.android.aoc.viewcontroller

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import app.classroom.ui.addTo
import app.classroom.ui.hide
import app.classroom.ui.show
import databinding.AocItemScreenSessionBinding
import com.alvivel.android.aoc.AocPlayMV
import com.alvivel.android.aoc.CLSTIME
import com.alvivel.android.aoc.R
import com.alvivel.android.aoc.agora.TeacherStateListener
import com.alvivel.android.aoc.agora.TeacherStatusListener
import com.alvivel.android.aoc.model.Datas
import com.alvivel.android.aoc.model.ParticipantModel
import com.alvivel.android.aoc.model.obj.ARoom
import com.alvivel.android.aoc.widget.ClassTimer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import logging.LogUtil
import java.util.concurrent.TimeUnit

class ScreenVC(
    owner: LifecycleOwner,
    context: Context,
    userModel: ParticipantModel,
    private val room: ARoom,
    private val classTimer: ClassTimer
) : BaseVideoStreamController(owner, context, userModel), TeacherStatusListener, TeacherStateListener {
    companion object {
        /**
         * Plain factory that passes its arguments straight to the constructor.
         */
        fun create(
            owner: LifecycleOwner,
            context: Context,
            userModel: ParticipantModel,
            room: ARoom,
            classTimer: ClassTimer
        ) = ScreenVC(
            owner,
            context,
            userModel,
            room,
            classTimer
        )
    }

    /**
     * Set in onViewInflated; any view access before that throws, because the property is lateinit.
     */
    private lateinit var viewBinding: AocItemScreenSessionBinding

    /**
     * Holds the pending delayed clip start from playMvInternal. It is kept outside disposeBag, so
     * onTeacherJoined and stopPlayMv dispose it directly.
     */
    private var mvDisposable: Disposable? = null

    /**
     * Points at whichever class-over timer is current: first the wait started by
     * startClassOverCountDown, then the visible countdown from displayCountDownView.
     */
    private var classOverDisposable: Disposable? = null

    private val disposeBag = CompositeDisposable()

    private var mvPlayer: AocPlayMV? = null

    var listener: PlaybackListener? = null

    /**
     * Once onHostChanged sets this, it stays true for the life of this controller, and
     * onTeacherLeft then leaves the replacement-teacher text in place.
     */
    private var hostChanged = false
    /**
     * Read when the delayed clip timers fire, so a teacher who joins during the delay stops the
     * clip from starting.
     */
    private var teacherJoined = false
    private var isFirst = true

    override fun getLayoutId(): Int = R.layout.aoc_item_screen_session

    override val videoContainer: ViewGroup get() = viewBinding.videoContainer

    override fun onViewInflated(view: View) {
        viewBinding = AocItemScreenSessionBinding.bind(view)
    }

    override fun onClassStart() {
        super.onClassStart()
        viewBinding.backgroundImg.showStyleOne(context.getString(R.string.aoc_wrapper_readying))
    }

    override fun onCountdownStop() {
        super.onCountdownStop()
        LogUtil.log(this@ScreenVC, "课前-1 分钟到了，底图显示稍等一下老师马上就来哦～")
        viewBinding.backgroundImg.showStyleOne(context.getString(R.string.aoc_teacher_readying))
    }

    /**
     * Inside the countdown window, this updates the background unless the host changed, and it
     * always starts the class-over wait. Outside the window, it only shows the class-over image,
     * and only once the duration is reached.
     */
    override fun onTeacherLeft() {
        teacherJoined = false
        if (classTimer.isInCountdownWindow()) {
            if (!hostChanged) {
                if (classTimer.isDurationReached()) {
                    LogUtil.log(
                        this@ScreenVC,
                        "老师离开教室，课程结束了显示底图显示课已经结束"
                    )
                    viewBinding.backgroundImg.setBgImage(R.drawable.aoc_img_class_over)
                } else {
                    LogUtil.log(
                        this@ScreenVC,
                        "老师离开教室，课程还没结束，底图显示 稍等一下老师马上就来哦"
                    )
                    viewBinding.backgroundImg.showStyleOne(context.getString(R.string.aoc_teacher_readying))
                }
            }
            startClassOverCountDown()
        } else if (classTimer.isDurationReached()) {
            /** 课后 */
            viewBinding.backgroundImg.setBgImage(R.drawable.aoc_img_class_over)
        }
    }

    override fun onTimerActive() {
        super.onTimerActive()
        LogUtil.log(
            this@ScreenVC,
            "老师来了， 底图显示课件框架加载中"
        )
        // Compares the uid with a fixed literal. That uid, or a missing courseware unit, switches
        // the text to the no-courseware message.
        val isPlaceholderUid = userModel.uid == "-999999"
        if (isPlaceholderUid || !Datas.hasCourseWareUnitUuid()) {
            viewBinding.backgroundImg.showStyleOne(context.getString(R.string.aoc_no_course_ware))
        } else {
            viewBinding.backgroundImg.showStyleOne(context.getString(R.string.aoc_wrapper_readying))
        }
    }

    override fun onTeacherJoined() {
        LogUtil.log(this@ScreenVC, "teacher joined")
        teacherJoined = true
        mvDisposable?.dispose()
        // In RxJava, CompositeDisposable.remove also disposes, so this cancels any running
        // class-over wait or countdown.
        classOverDisposable?.let { disposeBag.remove(it) }
        viewBinding.classOverCountView.hide()
    }

    override fun onBindView(view: View) {
        super.onBindView(view)
    }

    /**
     * Going offline is handled the same way as leaving.
     */
    override fun onTeacherOffline() = onTeacherLeft()

    fun onHostChanged() {
        LogUtil.log(this@ScreenVC, "hostChange")
        hostChanged = true
        // The name is cut by Datas.truncateByWidth with a limit of 13 before the hint text is
        // appended.
        viewBinding.backgroundImg.showStyleTwo(
            Datas.truncateByWidth(room.teacher.enName, 13) +
                    context.getString(R.string.aoc_teacher_replace_hint)
        )
    }

    /**
     * If mvUrlObservable is null while mvUrl is still null, nothing plays. Errors from the URL
     * lookup are only printed.
     */
    fun playMv() {
        LogUtil.log(this@ScreenVC, "playMv")
        if (mvPlayer == null) {
            initMv()
        }
        mvPlayer?.run {
            if (mvUrl == null) {
                mvUrlObservable?.subscribe({
                    playMvInternal()
                }, { throwable ->
                    throwable.printStackTrace()
                })
                    ?.addTo(disposeBag)
            } else {
                playMvInternal()
            }
        }
    }

    private fun playMvInternal() {
        LogUtil.log(this@ScreenVC, "playMvInternal")
        mvPlayer?.run {
            // Picks the clip set. Before the start it plays BEFORE at once. Past the duration it
            // waits 1 s and plays AFTER. Otherwise it waits 5 s and plays IN. Each delayed start
            // happens only if no teacher has joined and that set has at least one URL.
            if (classTimer.isStarted()) {
                if (classTimer.isDurationReached()) {
                    mvDisposable = Observable.timer(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            if (!teacherJoined) {
                                if (this.afterUrlCount > 0) {
                                    updateMvView(true)
                                    this.playMv(
                                        CLSTIME.AFTER,
                                        classTimer.elapsedSeconds
                                    )
                                }
                            }
                        }
                } else {
                    mvDisposable = Observable.timer(5, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            if (!teacherJoined) {
                                if (this.inUrlCount > 0) {
                                    updateMvView(true)
                                    this.playMv(
                                        CLSTIME.IN,
                                        classTimer.elapsedSeconds
                                    )
                                }
                            }
                        }
                    // The remaining seconds are the scheduled minutes times 60, minus the elapsed
                    // seconds. For example, 30 minutes gives 1800 s, so at 1700 s elapsed 100 s
                    // remain, which is under 120, and the teacher-leave text is shown.
                    if (Datas.scheduledDuration * 60 - classTimer.elapsedSeconds < 120) {
                        viewBinding.backgroundImg.showStyleOne(
                            context.getString(R.string.aoc_teacher_leave)
                        )
                    }
                }
            } else {
                updateMvView(true)
                mvPlayer?.playMv(CLSTIME.BEFORE, classTimer.elapsedSeconds)
            }
        }
    }

    private fun startClassOverCountDown() {
        LogUtil.log(this@ScreenVC, "startClassOverCountDown")
        classOverDisposable?.let { disposeBag.remove(it) }
        // intervalRange emits count ticks, the first after 5 s and then one each second. Only
        // completion matters. With 300 ticks, completion comes after 5 + 299 = 304 s. With 15 × 60
        // = 900 ticks, it comes after 904 s, and then the visible countdown starts.
        // onTeacherJoined cancels this wait.
        Observable.intervalRange(
            0,
            if (classTimer.isDurationReached())
                300
            else 15 * 60,
            5,
            1,
            TimeUnit.SECONDS
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

            },
                {
                },
                {
                    displayCountDownView()
                }
            )
            .also { classOverDisposable = it }
            .addTo(disposeBag)
    }

    private fun displayCountDownView() {
        LogUtil.log(this@ScreenVC, "display exit class CountDownView")
        // Clips are stopped and the player view removed before the class-over image and countdown
        // view are shown.
        stopPlayMVInternal()
        viewBinding.backgroundImg.setBgImage(R.drawable.aoc_img_class_over)
        viewBinding.classOverCountView.show()
        // Six ticks at 0 to 5 s each pre-decrement count, so the view shows 5, 4, 3, 2, 1, 0.
        // onClassOver fires on the last tick, about 5 s after the countdown appears.
        var count = 6
        Observable.intervalRange(
            0,
            6,
            0,
            1,
            TimeUnit.SECONDS
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                viewBinding.classOverCountView.text = (--count).toString()
                if (count == 0) {
                    listener?.onClassOver()
                }
            }
            .also { classOverDisposable = it }
            .addTo(disposeBag)
    }

    private fun stopPlayMVInternal() {
        LogUtil.log(this@ScreenVC, "stopPlayMVInternal")
        mvPlayer?.stop(classTimer.elapsedSeconds)
        updateMvView(false)
    }

    private fun initMv() {
        LogUtil.log(this@ScreenVC, "initMV")
        mvPlayer = AocPlayMV.get(context, room)
        // The hint is visible only while elapsed seconds are in [0, scheduledDuration × 60). For
        // example, with 25 minutes it shows from 0 s up to 1499 s. Each state change is also
        // passed on to listener.
        mvPlayer?.onStateChange = {
            LogUtil.log(this@ScreenVC, "play status:$it")
            viewBinding.videoHint.visibility =
                if (classTimer.elapsedSeconds >= 0 && classTimer.elapsedSeconds < Datas.scheduledDuration * 60) View.VISIBLE else View.INVISIBLE
            listener?.onPlayStatus(it)
        }
    }

    private fun updateMvView(isShow: Boolean) {
        if (mvPlayer == null) {
            return
        } else {
            if (isShow) {
                // Adds the player view only if it is not already a child, because adding a view
                // that already has a parent throws. It fills the root and is centred.
                if (viewBinding.root.indexOfChild(mvPlayer!!.playerView) == -1) {
                    mvPlayer!!.playerView.run {
                        val lp = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        ).also {
                            it.gravity = Gravity.CENTER
                        }
                        viewBinding.root.addView(this, lp)
                    }
                }
            } else {
                // Removes the player view only when it is present, so calling this repeatedly with
                // false is harmless.
                if (viewBinding.root.indexOfChild(mvPlayer!!.playerView) != -1) {
                    viewBinding.root.removeView(mvPlayer!!.playerView)
                }
            }
        }
    }

    fun stopPlayMv() {
        LogUtil.log(this@ScreenVC, "stopPlayMv")
        // Cancels a pending delayed start first, so a clip cannot begin after it has been stopped.
        mvDisposable?.dispose()
        stopPlayMVInternal()
    }

    override fun onRelease() {
        super.onRelease()
        // Timers are disposed and listener is cleared before the player is stopped and released,
        // so no countdown or status callback reaches the listener during teardown.
        disposeBag.dispose()
        listener = null
        stopPlayMv()
        mvPlayer?.release()
    }

    /**
     * Callbacks to the owner: onPlayStatus passes on each state change from the player, and
     * onClassOver is called when the exit countdown reaches 0.
     */
    interface PlaybackListener {
        fun onPlayStatus(playStatus: Int)
        fun onClassOver()
    }
}
