package videoplayer

/**
 * Hears a video player's state changes, errors and other events; every callback is optional.
 */
interface PlayerObserver {

    fun onStateChanged(name: String, state: Int) {
    }

    fun onError(name: String, error: Int) {
    }

    fun onEvent(name: String, state: Int) {
    }
}
