package engine

/**
 * Receives the raw local audio frames while an engine observes them.
 */
interface AudioFrameListener {

    fun onAudioFrame(bs: ByteArray?)
}
