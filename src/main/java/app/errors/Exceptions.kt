package app.errors

/**
 * Identity (!==) is compared, so an equal but distinct exception is still added.
 */
internal fun Throwable.addSuppressedLocal(exception: Throwable) {
    // An exception is never added as suppressed to itself.
    if (this !== exception) {
        app.platform.PlatformSupport.implementations.addSuppressed(this, exception)
    }
}
