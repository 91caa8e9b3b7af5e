/*
 * Overlays timed danmu views and per-window status marks on named sub-windows. setData parses
 * JSON; reload rebuilds the time indexes and then, after a post, creates one FrameLayout per
 * window, sized as percentages of this view. seekTo either replays every danmu and status whose
 * time falls between the previous and the new time, or, on a jump, rebuilds the status state from
 * the last clear. lastNowTime is the cursor shared between calls, and star counts and voice views
 * are found again by string tags in each window.
 */
package com.alvivel.android.aoc.widget.danmu

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.alvivel.android.aoc.R
import com.alvivel.android.aoc.model.danmu.DanMu
import com.alvivel.android.aoc.model.danmu.DanMuData
import com.alvivel.android.aoc.model.danmu.Position
import com.alvivel.android.aoc.model.danmu.Status
import com.alvivel.android.aoc.model.danmu.Window
import danmaku.DanMuParser
import danmaku.DanMuViewFactory

class DanMuLayout : FrameLayout {
    companion object {

        /**
         * Positions are fractions of a window's size, with sides taken from its height so slots
         * are square. In a 400×200 window, the star slot is 35×35 at left 250, top 160.
         */
        private val starPosition = Position(
            left = 0.625f,
            top = 0.8f,
            width = 0.175f,
            height = 0.175f
        )

        private val countPosition = Position(
            left = 0.800f,
            top = 0.8f,
            width = 0.175f,
            height = 0.175f
        )

        private val voicePosition = Position(
            left = 0f,
            top = 0f,
            width = 0.3f,
            height = 0.3f
        )
    }

    /**
     * Lower bound of the next replay interval; starting below 0 lets events at time 0 fire on the
     * first seek.
     */
    private var lastNowTime = -0.1f

    private var danMuData: DanMuData? = null

    private var windows: List<Window>? = null

    private var windowViews = HashMap<String, ViewGroup>()

    /**
     * Danmu grouped by time; danMuTimes is this map's live key set.
     */
    private var danMuDatas = HashMap<Float, MutableList<DanMu>>()
    private var danMuTimes: Set<Float> = mutableSetOf()

    /**
     * Statuses keyed by time, each with its index in the data, so statuses that share a time
     * replay in data order.
     */
    private var statusData = HashMap<Float, MutableList<IndexedValue<Status>>>()
    private var statusTimes: Set<Float> = mutableSetOf()
    /**
     * Per-window status lists in data order; only windows listed in the data get an entry, so
     * statuses for other windows are not stored here.
     */
    private var windowStatuses = LinkedHashMap<String, MutableList<IndexedValue<Status>>>()
    /**
     * Clear statuses by time; a later clear at the same time replaces an earlier one.
     */
    private var clearStatuses = HashMap<Float, IndexedValue<Status>>()

    /**
     * Builds one status for the window from the statuses with time in [from, to), applied in index
     * order so the last non-null star, answer or mute wins. For example, star 3 at 1.0 and star 5
     * at 2.0, with to set to 2.5, give star 5.
     */
    private fun mergeStatus(time: Float, window: String, from: Float, to: Float,
                            status: List<IndexedValue<Status>>): Status {

        val ret = Status(time, null, null, null, null, window)
        status.sortedWith { o1, o2 -> o1.index.compareTo(o2.index) }
            .forEach {

            if (from <= it.value.time && to  > it.value.time) {

                if (it.value.star != null) ret.star = it.value.star
                if (it.value.answer != null) ret.answer = it.value.answer
                if (it.value.mute != null) ret.mute = it.value.mute
            }


        }

        return ret

    }

    /**
     * Empties each window but keeps the window containers, so later events can still target them.
     */
    private fun clearViews() {

        windowViews.forEach {
            (it.value as ViewGroup).removeAllViews()
        }
    }

    /**
     * Creates the star icon and count text once per window, finds them again by tag, and
     * afterwards only updates the count; does nothing for an unknown window.
     */
    private fun updateStarCount(star: Int, window: String) {

        val windowView = windowViews[window]

        if (windowView != null) {

            var starView: ImageView? = windowView.findViewWithTag("${window}_star")

            var countView: TextView? = windowView.findViewWithTag("${window}_star_count")

            if (starView == null) {
                val view = ImageView(context).apply {
                    setImageResource(R.drawable.aoc_img_phone_small_star)
                    scaleType = ImageView.ScaleType.CENTER
                    tag = "${window}_star"
                }

                starView = view

                val position = starPosition


                val lp = FrameLayout.LayoutParams(
                        (windowView.height * position.height).toInt(),
                        (windowView.height * position.height).toInt()
                        )

                lp.leftMargin = (windowView.width * position.left).toInt()
                lp.topMargin = (windowView.height * position.top).toInt()

                windowViews[window]?.addView(starView, lp)

            }

            if (countView == null) {

                countView = TextView(context).apply {


                    tag = "${window}_star_count"

                    setTextColor(Color.WHITE)
                    textAlignment = View.TEXT_ALIGNMENT_CENTER
                    // The count text auto-sizes between 1 and 50 in steps of 1 to fit its square.
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 1, 50, 1, 0)
                    gravity = Gravity.CENTER
                }

                val position = countPosition
                val lp = FrameLayout.LayoutParams(
                        (windowView.height * position.height).toInt(),
                        (windowView.height * position.height).toInt()
                )

                lp.leftMargin = (windowView.width * position.left).toInt()
                lp.topMargin = (windowView.height * position.top).toInt()
                windowViews[window]?.addView(countView, lp)
            }

            countView.text = star.toString()

        }
    }

    private fun updateVoice(parent: ViewGroup, status: Status, tag: String) {

        val mute = status.mute
        val answer = status.answer

        // Statuses without mute or answer are skipped. mute is checked first, so when both are
        // set, answer is ignored.
        if (mute == null && answer == null) return

        // The voice view is created once per tag, as a square 30% of the window height at the
        // window's top-left.
        val voiceView = parent.findViewWithTag<VoiceView>(tag) ?: VoiceView(context).apply {

            this.tag = tag
            initViews((parent.height * voicePosition.height).toInt(),
                (parent.height * voicePosition.height).toInt())
            val lp = FrameLayout.LayoutParams(
                (parent.height * voicePosition.height).toInt(),
                (parent.height * voicePosition.height).toInt()
            )

            lp.leftMargin = (parent.width * voicePosition.left).toInt()
            lp.topMargin = (parent.height * voicePosition.top).toInt()
            parent.addView(this@apply, lp)
        }

        // 状态值：0 非静音，1 静音，2 答题中
        when {
            mute == true -> {
                voiceView.status = 1
            }

            mute == false -> {
                voiceView.status = 0
            }

            // Answering puts this window in state 2 and returns every other window's voice view to
            // 1 or 0 according to its muted flag.
            answer == true -> {
                voiceView.status = 2

                windowViews.filter { it.key != status.window }.let {
                    unmuteWindows(it)
                }

            }

            answer == false -> {
                // 答题结束如果静音恢复到初始静音状态，否则恢复到非静音状态

                val wasMuted = voiceView.muted
                voiceView.status = if (wasMuted) 1 else 0
            }

            else -> {
                // nothing
            }
        }

    }

    /**
     * Picks times in [lastNowTime, nowTime). For example, with last 1.0 and now 2.0, times 1.0 and
     * 1.5 are taken and 2.0 waits for the next call; seeking backwards yields nothing.
     */
    private fun collectTimes(nowTime: Float, data: Set<Float>): List<Float> {
        return data.filter { it >= lastNowTime && it < nowTime }.toCollection(ArrayList())
    }

    private fun showDanMu(danMu: DanMu) {

        // A clear action wipes all windows. Otherwise a view from the factory is shown in its
        // window; a null view or an unknown window is skipped.
        if (danMu.action == "clear") {
            clearViews()
        } else {
            DanMuViewFactory.factory(
                    context,
                    danMu
            )?.let { view ->

                windowViews[danMu.window]?.let {
                    view.show(it, createLayoutParams(danMu, it))
                }
            }
        }

    }

    private fun showStatus(status: Status) {

        if (status.action == "clear") {
            clearViews()
        } else {
            if (status.star != null) {
                updateStarCount(status.star ?: 0, status.window)
            }

            windowViews[status.window]?.let {
                updateVoice(it, status, "${status.window}_voice")
            }

        }


    }

    private fun createLayoutParams(danMu: DanMu, parentView: ViewGroup): LayoutParams {

        // A star drawing takes the star slot, a star animation takes it 2 pixels larger, and
        // anything else wraps its content.
        val lp: LayoutParams = if (danMu.draw == "star") {
            val position = starPosition
            LayoutParams((parentView.height * position.height).toInt(),
                (parentView.height * position.height).toInt()).apply {
                leftMargin = (parentView.width * position.left).toInt()
                topMargin = (parentView.height * position.top).toInt()
            }
        } else if (danMu.animation == "star") {
            val position = starPosition
            LayoutParams(((parentView.height * position.height).toInt() + 2),
                ((parentView.height * position.height).toInt()) + 2).apply {
                leftMargin = (parentView.width * position.left).toInt()
                topMargin = (parentView.height * position.top).toInt()
            }
        } else {
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
        }

        return lp
    }

    private fun updateTo(nowTime: Float, jump: Boolean) {

        // Forward play shows danmu first, then statuses, each in time order, with statuses of one
        // time in index order.
        if (!jump) {

            val danMuTimes = collectTimes(nowTime, danMuTimes)

            danMuTimes.sorted().forEach { time ->
                danMuDatas[time]?.forEach {
                    showDanMu(it)
                }
            }

            val statusTimes = collectTimes(nowTime, statusTimes)

            statusTimes.sorted().forEach { time ->
                statusData[time]?.sortedWith { o1, o2 -> o1.index.compareTo(o2.index) }?.forEach {
                    showStatus(it.value)
                }
            }

        } else {

            // On a jump, danmu are not replayed; the view is rebuilt from the latest clear at or
            // before nowTime plus each window's merged status since then.
            clearViews()

            val statusToUpdate = mutableListOf<Status>()

            var maxStatusTime = -1f
            var clearTime = -1f

            statusTimes.forEach { time ->
                if (maxStatusTime < time && time <= nowTime) maxStatusTime = time
            }

            clearStatuses.values.forEach {

                if (it.value.time <= nowTime && clearTime < it.value.time) clearTime = it.value.time
            }


            // clearTime stays -1 when no clear qualifies, and only a clear above time 0 is
            // replayed; mergeStatus then starts from clearTime.
            if (clearTime > 0) {

                clearStatuses[clearTime]?.value?.let {
                    statusToUpdate.add(it)
                }
            }

            windowStatuses.forEach {

                statusToUpdate.add(mergeStatus(nowTime,
                    it.key, clearTime, nowTime, it.value))
            }


            // Empty only when there are no windows and no clear to replay.
            if (statusToUpdate.isEmpty()) {
                clearViews()
            } else {
                statusToUpdate.forEach {
                    showStatus(it)
                }
            }

        }

        // Moved in both modes, so the next forward play starts here.
        lastNowTime = nowTime

    }

    /**
     * Rebuilds all indexes from danMuData; windows must be seeded first, because statuses are
     * added only to windows already present.
     */
    private fun loadData() {

        windows =  danMuData?.windows

        danMuDatas.clear()
        statusData.clear()
        windowStatuses.clear()
        clearStatuses.clear()

        windows?.forEach { windowStatuses[it.name] = mutableListOf() }

        danMuData?.danMu?.forEach {

            danMuDatas.getOrPut(it.time) {
                mutableListOf()
            }.add(it)

        }

        danMuTimes = danMuDatas.keys

        // withIndex keeps each status's position in the data, which mergeStatus and forward play
        // use for ordering.
        danMuData?.status?.withIndex()?.forEach {
            statusData.getOrPut(it.value.time) { mutableListOf() }.add(it)
            windowStatuses[it.value.window]?.add(it)

            if (it.value.action == "clear") {
                clearStatuses[it.value.time] = it
            }

        }

        statusTimes = statusData.keys

    }

    /**
     * Used when another window starts answering.
     */
    private fun unmuteWindows(views: Map<String, ViewGroup>) {
        views.forEach {

            it.value.findViewWithTag<VoiceView>("${it.key}_voice")?.let { view ->
                val wasMuted = view.muted
                view.status = if (wasMuted) 1 else 0
            }
        }

    }

    /**
     * Window pos values are percentages of this layout's measured size; for example, width 1000
     * and pos.width 50 give 500. Entries in windowViews are replaced by name, not removed.
     */
    private fun layoutWindows() {

        removeAllViews()

        windows?.forEach {

            val view = FrameLayout(context)

            val width = this.measuredWidth
            val height = this.measuredHeight

            val lp = LayoutParams(
                (width * it.pos.width / 100f).toInt(),
                (height * it.pos.height / 100f).toInt()
            )

            lp.leftMargin = (it.pos.left * width / 100f).toInt()
            lp.topMargin = (it.pos.top * height / 100f).toInt()
            addView(view, lp)
            windowViews[it.name] = view

        }
    }


    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet,
                defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * A call with the same time as the last one is ignored, even when jump is set.
     */
    fun seekTo(time: Float, jump: Boolean) {

        if (lastNowTime == time) return

        updateTo(time, jump)
    }

    fun reload() {

        clearViews()
        loadData()

        // Deferred with post because layoutWindows reads measuredWidth and measuredHeight, which
        // are 0 before this view is measured.
        post {
            layoutWindows()
        }

    }

    /**
     * Only parses the data; reload must follow for it to take effect.
     */
    fun setData(jsonData: String) {

        danMuData = DanMuParser.decode(jsonData)
    }

}
