/*
 * Declares the sealed base for main-thread coroutine dispatchers that also implement Delay.
 */
package app.dispatch

import kotlinx.coroutines.Delay
import kotlinx.coroutines.MainCoroutineDispatcher

@OptIn(kotlinx.coroutines.InternalCoroutinesApi::class) internal sealed class HandlerDispatcher : MainCoroutineDispatcher(), Delay
