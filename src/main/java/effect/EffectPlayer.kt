package effect

import android.content.Context
import android.view.ViewGroup
import engine.EngineApi

/** Plays the preloaded instruction effects (sound, or animation with sound) for the room screen. */
object EffectPlayer {

    @JvmStatic
    fun playSound(name: String, engine: EngineApi?, volume: Int) {
        StarEffectHelper.playAnswerAnimation(name, engine ?: this, volume)
    }

    @JvmStatic
    fun playAnimation(name: String, engine: EngineApi?, container: ViewGroup, context: Context, volume: Int) {
        StarEffectHelper.playAnimation(name, engine ?: this, container, context, volume = volume)
    }
}
