/*
 * Wraps a VideoPlayer in a black FrameLayout that has a mute button from the inflated layout.
 * initVendor must run first. It builds the player, inserts the player's render view beneath the
 * layout's views, relays player callbacks to the observer set here, and wires the mute button.
 * Before that, release, openVideo, playVideo, stopVideo and detaching all touch an uninitialized
 * lateinit player.
 */
package com.alvivel.android.aoc.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import com.alvivel.android.aoc.R
import com.alvivel.aoc.agora.AgoraMediaPlayer
import com.alvivel.aoc.engine.common.EngineType
import videoplayer.PlayerObserver
import videoplayer.VideoPlayer
import videoplayer.VideoViewPlayer

class AocMediaPlayerView : FrameLayout {
    private lateinit var player: VideoPlayer
    private var observer: PlayerObserver? = null
    private var renderView: View? = null

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        inflateLayout(context)
    }

    /**
     * For the Agora engine code, builds AgoraMediaPlayer by reflection with a new SurfaceView as
     * its render target. If that fails, or for any other code, the result is a VideoViewPlayer
     * over a fresh VideoView.
     */
    private fun createPlayer(engineCode: String, context: Context): VideoPlayer {
        return if (engineCode == EngineType.AGORA.code) {
            val args = arrayOf<Any>(context, SurfaceView(context))
            try {
                val constructor =
                    AgoraMediaPlayer::class.java.getConstructor(
                        Context::class.java,
                        View::class.java
                    )
                constructor.newInstance(*args) as VideoPlayer
            } catch (e: Exception) {
                val videoView = VideoView(context)
                VideoViewPlayer(videoView)
            }
        } else {
            val videoView = VideoView(context)
            VideoViewPlayer(videoView)
        }
    }

    private fun inflateLayout(context: Context) {
        setBackgroundColor(Color.BLACK)
        inflate(context, R.layout.aoc_layout_media_player, this)
    }

    private fun setupPlayer(engineCode: String) {
        player = createPlayer(engineCode, context.applicationContext)

        val renderView = player.renderView
        renderView.id = R.id.aoc_video_player
        this.renderView = renderView

        val layoutParams =
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        // Index 0 puts the render view under the children inflated from the layout, so the mute
        // button is drawn on top of the video.
        addView(renderView, 0, layoutParams)

        // Callbacks go to whichever observer is set when they fire, so setObserver works both
        // before and after initVendor.
        player.observer = object : PlayerObserver {
            override fun onEvent(name: String, state: Int) {
                observer?.onEvent(name, state)
            }

            override fun onStateChanged(name: String, state: Int) {
                if (state == 1) {
                    this@AocMediaPlayerView.renderView
                }
                observer?.onStateChanged(name, state)
                // re-apply the current mute state after a state change
                player.mute(player.isMute())
            }
        }

        findViewById<ImageView>(R.id.muteMVButton)!!.setOnClickListener { view: View ->
            this.onMuteClicked(
                view
            )
        }
    }

    /**
     * The button's selected state matches the new mute state, so selected means muted.
     */
    private fun onMuteClicked(view: View) {
        val wasMuted = player.isMute()
        player.mute(!wasMuted)
        view.isSelected = !wasMuted
    }

    fun release() {
        player.destroy()
        removeView(renderView)
    }

    fun initVendor(vendor: String) {
        setupPlayer(vendor)
    }

    fun openVideo(url: String) {
        player.openVideo(url, 0, 100)
    }

    fun playVideo(): Int = player.playVideo()

    fun setObserver(observer: PlayerObserver) {
        this.observer = observer
    }

    fun stopVideo(): Int = player.stopVideo()

    /**
     * Stops playback when the view leaves the window. The player is destroyed only by release.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        player.stopVideo()
    }
}
