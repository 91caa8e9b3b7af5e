package kotlinx.coroutines

// A result paired with the handler to invoke if the continuation is cancelled.
internal data class CompletedWithCancellation(
    @JvmField val result: Any?,
    @JvmField val onCancellation: (cause: Throwable) -> Unit
)
