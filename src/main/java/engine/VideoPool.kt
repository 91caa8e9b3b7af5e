package engine

/**
 * Hands out one render target per stream id, made on first request and reused after.
 */
interface VideoPool {

    fun obtainView(streamId: String, renderMode: Int): Any
}
