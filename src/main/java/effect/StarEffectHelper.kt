/*
 * Shows a named reward effect over a container view and plays its sound, using files found through
 * ExperimentCache. Every public entry point ends in play(). play() uses a cached Lottie file when
 * there is one and otherwise animates a built-in star image. Either view is added to the container
 * and removed by a one-shot listener when its animation ends or is cancelled, after which the
 * optional end callback runs. playSound creates and frees its own MediaPlayer on each call.
 */
package effect

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.alvivel.android.aoc.R
import java.io.File
import java.io.FileInputStream
import util.ExperimentCache

/**
 * Plays the classroom reward effects by name: the downloaded Lottie animation (cache key
 * "<name>_lottie") over a container, with its downloaded sound ("<name>_audio"), falling back to a
 * star image animation when nothing was downloaded.
 */
object StarEffectHelper {

    /**
     * Total length of the star fallback, shared by its scale and alpha animators.
     */
    private const val DURATION_MS = 1200L
    /**
     * Volume in percent for entry points that take none; playSound turns 45 into a level of 0.45.
     */
    private const val DEFAULT_VOLUME = 45

    private val skipKeys = HashSet<String>()

    /** Instruction names whose files are never preloaded. */
    @JvmStatic
    fun getSkipKeys(): Set<String> = skipKeys

    @JvmStatic
    fun playAnimation(name: String, container: View, context: Context) {
        // If the container is not a ViewGroup, the call returns without adding a view or playing
        // sound.
        val group = container as? ViewGroup ?: return
        play(name, group, context, null, DEFAULT_VOLUME, null)
    }

    @JvmStatic
    fun playAnimation(
        name: String,
        player: Any,
        container: ViewGroup,
        context: Context,
        index: Int = 0,
        nextPosition: (() -> Unit)? = null,
        volume: Int = DEFAULT_VOLUME
    ) {
        // nextPosition becomes the end callback, run once after the effect view is removed.
        play(name, container, context, null, volume, nextPosition)
    }

    /** Plays only the sound of the effect, at the volume given in percent. */
    @JvmStatic
    fun playAnswerAnimation(name: String, player: Any, volume: Int) {
        // Only the sound is played, so no view is added; with no cached audio the call does
        // nothing.
        playSound(name, volume)
    }

    @JvmStatic
    fun playStarEffect(
        name: String,
        container: View,
        context: Context,
        params: ViewGroup.LayoutParams? = null
    ) {
        val group = container as? ViewGroup ?: return
        play(name, group, context, params, DEFAULT_VOLUME, null)
    }

    @JvmStatic
    fun playStarAnimation(
        name: String,
        player: Any,
        container: ViewGroup,
        context: Context,
        index: Int = 0,
        onEnd: (() -> Unit)? = null
    ) {
        play(name, container, context, null, DEFAULT_VOLUME, onEnd)
    }

    @JvmStatic
    fun playEffect(
        name: String,
        player: Any,
        container: ViewGroup,
        context: Context,
        onEnd: (() -> Unit)? = null
    ) {
        play(name, container, context, null, DEFAULT_VOLUME, onEnd)
    }

    @JvmStatic
    fun playEffect(name: String, container: ViewGroup, context: Context, params: ViewGroup.LayoutParams?) {
        play(name, container, context, params, DEFAULT_VOLUME, null)
    }

    @JvmStatic
    fun playEffectOn(name: String, container: ViewGroup, context: Context, params: ViewGroup.LayoutParams?) {
        play(name, container, context, params, DEFAULT_VOLUME, null)
    }

    private fun play(
        name: String,
        container: ViewGroup,
        context: Context,
        params: ViewGroup.LayoutParams?,
        volume: Int,
        onEnd: (() -> Unit)?
    ) {
        val layoutParams = params ?: FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The Lottie path is taken only when the cache maps this key to an existing regular file.
        val lottieFile = cachedFile("${name}_lottie")
        val effectView: View
        if (lottieFile != null) {
            val lottie = LottieAnimationView(context)
            lottie.setAnimation(FileInputStream(lottieFile), lottieFile.absolutePath)
            // The listener is attached before the view is added and started, so the end or cancel
            // of this playback reaches it.
            lottie.addAnimatorListener(endListener(container, lottie, onEnd))
            effectView = lottie
            container.addView(lottie, layoutParams)
            lottie.playAnimation()
        } else {
            val star = ImageView(context)
            star.setImageResource(R.drawable.aoc_img_phone_small_star)
            star.scaleType = ImageView.ScaleType.CENTER_INSIDE
            effectView = star
            container.addView(star, layoutParams)
            val set = AnimatorSet()
            // Keyframes are spread evenly over 1200 ms. Scale rises from 0.2 to 1.2 in the first
            // 600 ms and settles at 1 by the end. Alpha fades in over 0 to 400 ms, holds until 800
            // ms and fades out by 1200 ms.
            set.playTogether(
                ObjectAnimator.ofFloat(star, View.SCALE_X, 0.2f, 1.2f, 1f),
                ObjectAnimator.ofFloat(star, View.SCALE_Y, 0.2f, 1.2f, 1f),
                ObjectAnimator.ofFloat(star, View.ALPHA, 0f, 1f, 1f, 0f)
            )
            set.duration = DURATION_MS
            set.addListener(endListener(container, star, onEnd))
            set.start()
        }
        effectView.isClickable = false
        playSound(name, volume)
    }

    /**
     * Android reports a cancelled animator through onAnimationCancel and then onAnimationEnd. The
     * done flag makes the view removal and onEnd happen once per playback.
     */
    private fun endListener(container: ViewGroup, view: View, onEnd: (() -> Unit)?) =
        object : AnimatorListenerAdapter() {
            private var done = false

            override fun onAnimationEnd(animation: Animator) = finish()

            override fun onAnimationCancel(animation: Animator) = finish()

            private fun finish() {
                if (done) return
                done = true
                container.removeView(view)
                onEnd?.invoke()
            }
        }

    private fun playSound(name: String, volume: Int) {
        val audio = cachedFile("${name}_audio") ?: return
        // Volume is clamped to 0..100 and scaled: 45 gives 0.45, 150 gives 1.0 and -5 gives 0.
        val level = volume.coerceIn(0, 100) / 100f
        val mediaPlayer = MediaPlayer()
        try {
            mediaPlayer.setDataSource(audio.absolutePath)
            mediaPlayer.setVolume(level, level)
            mediaPlayer.setOnCompletionListener { it.release() }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener and release the player a second time.
            mediaPlayer.setOnErrorListener { mp, _, _ ->
                mp.release()
                true
            }
            mediaPlayer.prepare()
            mediaPlayer.start()
        } catch (e: Exception) {
            // A failure while setting up or starting frees the player here, because no listener
            // will run for it.
            mediaPlayer.release()
            e.printStackTrace()
        }
    }

    private fun cachedFile(key: String): File? {
        val path = ExperimentCache.getFilePath(key) ?: return null
        val file = File(path)
        // A key that maps to a directory or to a removed file yields null, the same as a missing
        // key.
        return if (file.isFile) file else null
    }
}
