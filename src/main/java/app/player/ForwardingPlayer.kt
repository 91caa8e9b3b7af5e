/*
 * Wraps an EngineBase and passes every overridden call, with the same arguments, to the wrapped
 * instance, returning its result unchanged. Being an EngineBase itself, it can stand in wherever
 * one is expected, while holders of the wrapper cannot reach realPlayer, which is private. It
 * keeps no state beyond that reference, so volume, loaded media, callbacks and track state all
 * live in realPlayer.
 */
package app.player

import enginebase.EngineBase

/**
 * Only the methods overridden below are forwarded; any other open EngineBase member runs its base
 * implementation on this wrapper, not on realPlayer.
 */
class ForwardingPlayer(private val realPlayer: EngineBase) : EngineBase() {
    override fun setVolume(volume: Int) {
        realPlayer.setVolume(volume)
    }

    /**
     * The load callback is handed over as is, so its Int and String arguments come from
     * realPlayer.
     */
    override fun load(url: String, body: (Int, String) -> Unit) {
        realPlayer.load(url, body)
    }

    override fun setCallback(callback: (Int) -> Unit) {
        realPlayer.setCallback(callback)
    }

    override fun setOnPlaybackStateListener(listener: ((Int) -> Unit)?) {
        realPlayer.setOnPlaybackStateListener(listener)
    }

    override fun playEffect(soundId: Int, path: String, loopCount: Int, volume: Int, position: Int): Int {
        return realPlayer.playEffect(soundId, path, loopCount, volume, position)
    }

    override fun stopEffect(soundId: Int) {
        realPlayer.stopEffect(soundId)
    }

    override fun pauseEffect(soundId: Int) {
        realPlayer.pauseEffect(soundId)
    }

    override fun resumeEffect(soundId: Int) {
        realPlayer.resumeEffect(soundId)
    }

    override fun stopAllEffects() {
        realPlayer.stopAllEffects()
    }

    override fun pauseAllEffects() {
        realPlayer.pauseAllEffects()
    }

    override fun resumeAllEffects() {
        realPlayer.resumeAllEffects()
    }

    override fun getEffectPosition(soundId: Int): Int {
        return realPlayer.getEffectPosition(soundId)
    }

    override fun setEffectVolume(soundId: Int, volume: Int) {
        realPlayer.setEffectVolume(soundId, volume)
    }

    override fun setAllEffectsVolume(volume: Int) {
        realPlayer.setAllEffectsVolume(volume)
    }

    override fun pause() {
        realPlayer.pause()
    }

    override fun resume() {
        realPlayer.resume()
    }

    override fun getEffectDuration(url: String): Int {
        return realPlayer.getEffectDuration(url)
    }

    override fun getStatus(trackIndex: Int): Int {
        return realPlayer.getStatus(trackIndex)
    }

    override fun selectTrack(trackIndex: Int) {
        realPlayer.selectTrack(trackIndex)
    }

    override fun open(id: Int, path: String, startTime: Int, fadeInTime: Int, fadeOutTime: Int): Int {
        return realPlayer.open(id, path, startTime, fadeInTime, fadeOutTime)
    }

    override fun setLoopCount(trackIndex: Int) {
        realPlayer.setLoopCount(trackIndex)
    }

    override fun setTrackVolume(trackIndex: Int, volume: Int) {
        realPlayer.setTrackVolume(trackIndex, volume)
    }

    override fun setEffectPosition(trackIndex: Int, position: Int) {
        realPlayer.setEffectPosition(trackIndex, position)
    }

    override fun stopTrack(trackIndex: Int) {
        realPlayer.stopTrack(trackIndex)
    }

    /**
     * release() is forwarded as well, so releasing the wrapper releases the wrapped engine.
     */
    override fun release() {
        realPlayer.release()
    }

}
