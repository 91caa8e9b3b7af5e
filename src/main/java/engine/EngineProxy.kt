/*
 * Wraps an EngineApi and forwards callback registration, log path setting and stopPreview to it
 * unchanged, exposing only those four calls.
 */
package engine

class EngineProxy(
  private val engine: EngineApi
) {

  fun addCallback(callback: EngineCallback) {
    engine.addCallback(callback)
  }

  fun removeCallback(callback: EngineCallback) {
    engine.removeCallback(callback)
  }

  fun setLogPath(path: String) {
    engine.setLogPath(path)
  }

  fun stopPreview() {
    engine.stopPreview()
  }
}
