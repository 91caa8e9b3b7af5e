package engine

/**
 * Level reports an engine hands to every registered callback.
 */
interface EngineCallback {

    fun onTotalVolume(volume: Int) {}

    fun onSoundLevel(level: Int) {}
}
