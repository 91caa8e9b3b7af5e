/*
 * Maps a vendor code to an engine class name, builds that class by reflection through its public
 * no-argument constructor, and calls init with the configuration before returning it. Callers
 * therefore always receive an initialized engine, and an unknown code fails with
 * IllegalArgumentException.
 */
package engine

import com.alvivel.aoc.engine.EngineConfiguration
import com.alvivel.aoc.engine.common.EngineType

object EngineFactory {

  fun createEngine(
    vendorCode: String,
    configuration: EngineConfiguration
  ): EngineApi {
    if (vendorCode == EngineType.AGORA.code) {
      try {
        val getInstance = loadEngine("com.alvivel.aoc.engine.agora.AgoraEngine")
        getInstance.init(configuration)
        return getInstance
      } catch (e: ClassNotFoundException) {
        // A class missing from the classpath is reported as IllegalArgumentException.
        throw java.lang.IllegalArgumentException("not contain agora engine")
      }
    } else if (vendorCode == EngineType.ZEGO.code) {
      try {
        val engine = loadEngine("com.alvivel.aoc.engine.zego.ZegoEngine")
        engine.init(configuration)
        return engine
      } catch (e: ClassNotFoundException) {
        throw java.lang.IllegalArgumentException("not contain zego engine")
      }
    } else {
      throw java.lang.IllegalArgumentException("not support this vendor")
    }
  }

  private fun loadEngine(className: String): EngineApi {
    // Only ClassNotFoundException is translated by createEngine. Other reflection failures
    // propagate, and a class that does not implement EngineApi fails the cast with
    // ClassCastException.
    val getInstance = Class.forName(className).getConstructor().newInstance() as EngineApi
    return getInstance
  }
}
