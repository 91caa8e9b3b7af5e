package enginebase

/**
 * Playback events an engine reports to its user.
 */
interface EngineEvents {

    /**
     * The listener gets the sound id of every effect that finished playing.
     */
    fun setOnPlaybackStateListener(listener: ((Int) -> Unit)?)
}
