/*
 * Shows a progress dialog whose message view appears only for non-empty text. Its image animation
 * follows window focus: it starts when the dialog gains focus and is cleared when focus is lost.
 */
package com.alvivel.android.aoc.view

import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import com.alvivel.android.aoc.R
import com.alvivel.android.utils.view.ProgressHUD

class AocLoadingDialog protected constructor() : ProgressHUD(null, 0) {
    private var loadingImage: ImageView? = null
    private var loadingImageShadow: ImageView? = null
    private var loadingAnimation: Animation? = null

    override fun setMessage(message: CharSequence?) {
        // The !! throws if the dialog's content has no view with this id.
        val messageTextView = findViewById<TextView>(R.id.global_loading_message)!!
        if (!message.isNullOrEmpty()) {
            messageTextView.text = message
            messageTextView.visibility = View.VISIBLE
        } else {
            messageTextView.visibility = View.GONE
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // The views and the animation are looked up on the first focus change, when the content
        // exists, and are reused on later changes.
        if (loadingImage == null) {
            loadingImage = findViewById(R.id.global_loading_image)
        }
        if (loadingImageShadow == null) {
            loadingImageShadow = findViewById(R.id.global_loading_image_shadow)
        }
        if (loadingAnimation == null) {
            loadingAnimation = AnimationUtils.loadAnimation(
                context,
                R.anim.aoc_loading_animation
            )
        }
        if (hasFocus) {
            loadingImage?.startAnimation(loadingAnimation)
        } else {
            loadingImage?.clearAnimation()
        }
    }

    companion object
}
