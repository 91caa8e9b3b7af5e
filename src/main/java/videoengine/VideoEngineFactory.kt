package videoengine

import com.alvivel.aoc.engine.EngineConfiguration
import engine.EngineFactory

/** Creates the initialised engine of the room's video vendor. */
object VideoEngineFactory {

    @JvmStatic
    fun create(vendorCode: String, configuration: EngineConfiguration): VideoEngine {
        return VideoEngine(EngineFactory.createEngine(vendorCode, configuration))
    }
}
