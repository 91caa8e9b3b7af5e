@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.errors

public fun failure(exception: Throwable): Any =
    Result.Failure(exception)

/**
 * Throws the exception if the value is a failure.
 */
internal fun Any?.throwOnFailure() {
    // Any other value, including null, passes through without throwing.
    if (this is Result.Failure) throw exception
}
