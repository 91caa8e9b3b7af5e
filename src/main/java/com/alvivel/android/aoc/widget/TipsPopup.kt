/*
 * Shows a tip view inside a parent ViewGroup, with an optional icon, message, background and
 * countdown. The view is inflated and configured only on the first show call; later calls just add
 * it again if it is not shown. When durationMillis is positive, a countdown updates its text on
 * each tick and reports ticks to onAccept. When it finishes, it reports 0 and dismisses the tip if
 * cancelable is set. Builder collects the options and passes them to the constructor.
 */
package com.alvivel.android.aoc.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import animation.IconAnimator
import com.alvivel.android.aoc.R

class TipsPopup(
    private val context: Context,
    @DrawableRes private val iconRes: Int?,
    private val message: String?,
    private var background: Drawable?,
    private val durationMillis: Long,
    private val cancelable: Boolean,
    val onAccept: ((seconds: Long) -> Unit)?) {

    /**
     * Inflated once and reused; it stays set after dismiss.
     */
    private var tipsView: View? = null

    private var textView: View? = null
    private var countDownText: TextView? = null

    val isShown get() = shown

    private var countDownTimer: CountdownTimer? = null

    /**
     * Guards addView in show, so the view is added to a parent at most once until dismiss.
     */
    private var shown = false

    /**
     * Before the first show, textView is null and the drawable is ignored; the constructor
     * background is applied only during inflation.
     */
    fun setBackground(drawable: Drawable?) {
        textView?.background = drawable
    }

    /**
     * Removes the view and stops and drops the timer. A later show adds the same view again
     * without a new countdown, because inflation and timer setup run only while tipsView is null.
     */
    fun dismiss() {
        (tipsView?.parent as ViewGroup).removeView(tipsView)
        countDownTimer?.cancelMessages()
        countDownTimer = null
        shown = false
    }

    /**
     * Pauses only a started timer; resumeCountDown resumes only a timer with a pending countdown.
     */
    fun pauseCountDown() {
        countDownTimer?.let {
            if (it.isStarted) it.pause()
        }
    }

    fun resumeCountDown() {
        countDownTimer?.let {
            if (it.hasPendingCountdown()) it.resume()
        }
    }

    fun show(parentView: ViewGroup) {

        if (tipsView == null) {

            tipsView = LayoutInflater.from(context).inflate(R.layout.aoc_layout_tips, null)

            tipsView?.let { view ->

                iconRes?.let { iconRes ->
                    view.findViewById<ImageView>(R.id.icon)!!
                        .also { iconView ->

                            iconView.setImageResource(iconRes)
                            iconView.visibility = View.VISIBLE

                            // Starts the icon animation once, after the icon is first laid out;
                            // the listener removes itself, so later layout passes do not restart
                            // it.
                            iconView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener{

                                override fun onLayoutChange(
                                    v: View?,
                                    left: Int,
                                    top: Int,
                                    right: Int,
                                    bottom: Int,
                                    oldLeft: Int,
                                    oldTop: Int,
                                    oldRight: Int,
                                    oldBottom: Int
                                ) {
                                    iconView.removeOnLayoutChangeListener(this)
                                    IconAnimator.animate(iconView).start()
                                }
                            })
                        }
                }

                textView = view.findViewById(R.id.text_content)

                background?.let {
                    textView?.background = it
                }


                message?.let { message ->
                    view.findViewById<TextView>(R.id.message)!!.let { messageView ->
                        messageView.text = message
                        messageView.visibility = View.VISIBLE
                    }
                }

                // A duration of 0 or less shows no countdown text and creates no timer. For
                // example, 90000 ms first shows formatElapsedTime(90), which is 01:30.
                if (durationMillis > 0) {

                    view.findViewById<TextView>(R.id.count_down)!!.also {
                        it.visibility = View.VISIBLE
                        it.text = DateUtils.formatElapsedTime(durationMillis / 1000)

                        countDownText = it
                    }


                    countDownTimer = object : CountdownTimer(millisInFuture = durationMillis,
                        tickMillis = 1000, autoStart = true){

                        // Reports 0, sets the text to 00:00 and stops the timer's messages; if
                        // cancelable is set, it also dismisses, which cancels again and clears the
                        // timer.
                        override fun onFinish() {
                            onAccept?.invoke(0)
                            countDownText?.text = DateUtils.formatElapsedTime(0)
                            countDownTimer?.cancelMessages()


                            /**
                             * 如果计时结束就自动消失，dismiss中调用了cancelMessages，会取消countDownTimer
                             */
                            if (cancelable) dismiss()
                        }

                        override fun onTick(l: Long) {
                            // onAccept gets the raw tick value, which is divided by 1000 only for
                            // the displayed text.
                            onAccept?.invoke(l)
                            countDownText?.text = DateUtils.formatElapsedTime(l / 1000)
                        }
                    }

                    countDownTimer?.start()
                }

            }

        }

        if (!shown) {
            parentView.addView(tipsView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            shown = true
        }

    }

    class Builder(private val context: Context) {

        private var iconRes: Int? = null
        private var message: String? = null

        private var background: Drawable? = null

        private var onAccept: ((seconds: Long) -> Unit)? = null
        private var durationMillis: Long = 0L

        private var cancelable = false

        fun icon(@DrawableRes iconRes: Int?) = apply {
            this.iconRes = iconRes
        }

        fun message(message: String?) = apply {
            this.message = message
        }

        fun background(background: Drawable?) = apply {
            this.background = background
        }

        /**
         * Duration, cancelable and callback are set together; without this call, durationMillis
         * stays 0 and no countdown is shown.
         */
        fun countDown(durationMillis: Long = 0L, cancelable: Boolean = false,
                      onAccept: (seconds: Long) -> Unit) = apply {

            this.durationMillis = durationMillis
            this.cancelable = cancelable
            this.onAccept = onAccept
        }

        fun build() = TipsPopup(context, iconRes, message, background, durationMillis,
            cancelable, onAccept)
    }
}
