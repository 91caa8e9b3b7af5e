/*
 * Wraps a TipsPopup built through the nested Builder and passes show, countdown and dismiss calls
 * on to it. The order of use is: build, attach to a container, then resume to start the countdown.
 * After that, pause and resume may alternate. dismiss acts only while the popup is shown.
 */
package com.alvivel.android.aoc.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import androidx.annotation.DrawableRes

/** A tips popup whose countdown starts paused when attached and runs only after resume(). */
class TipsView private constructor(private val popup: TipsPopup) {

    fun attach(container: ViewGroup) {
        popup.show(container)
        popup.pauseCountDown()
    }

    fun resume() {
        popup.resumeCountDown()
    }

    fun pause() {
        popup.pauseCountDown()
    }

    fun isShowing(): Boolean = popup.isShown

    fun changeBackground(drawable: Drawable?) {
        popup.setBackground(drawable)
    }

    fun dismiss() {
        // Guarded by isShown, so calling dismiss twice, or before attach, does nothing here.
        if (popup.isShown) {
            popup.dismiss()
        }
    }

    /**
     * Each setter forwards to TipsPopup.Builder and returns this Builder for chaining; no popup
     * exists until build() is called.
     */
    class Builder(context: Context) {

        private val builder = TipsPopup.Builder(context)

        fun icon(@DrawableRes iconRes: Int?) = apply { builder.icon(iconRes) }

        fun background(background: Drawable?) = apply { builder.background(background) }

        fun text(text: String?) = apply { builder.message(text) }

        fun countDown(durationMillis: Long, cancelable: Boolean, onTick: (Long) -> Unit) = apply {
            builder.countDown(durationMillis, cancelable, onTick)
        }

        fun build(): TipsView = TipsView(builder.build())
    }
}
