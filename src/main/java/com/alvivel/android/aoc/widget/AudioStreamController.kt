/*
 * Forwards engine audio frames into a recorder: construction makes this object the recorder's
 * audio source and installs an engine frame listener. The recorder's pause and resume calls switch
 * engine observation and the forwarding flag together.
 */
package com.alvivel.android.aoc.widget

import com.alvivel.android.singsound.AudioSource
import com.alvivel.android.singsound.SingSoundRecorder
import engine.AudioFrameListener
import engine.EngineApi

class AudioStreamController(private var engine: EngineApi, ssj: SingSoundRecorder) :
    AudioSource {

    val stream = ssj

    // 只有为 true 时才把音频帧转给 stream
    private var playing = false

    init {
        ssj.setAudioSource(this)
        engine.observer = object : AudioFrameListener {
            override fun onAudioFrame(bs: ByteArray?) {
                // Null frames, and frames that arrive while paused, are dropped.
                if (playing) {
                    bs?.let {
                        stream.writeAudio(bs, bs.size)
                    }
                }
            }
        }
    }

    override fun pause() {
        engine.stopObserveAudioFrame()
        // 同步更新开关的状态
        playing = false
    }

    override fun resume() {
        engine.startObserveAudioFrame()
        // 同步更新开关的状态
        playing = true

    }

}
