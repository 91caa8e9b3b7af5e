/*
 * Gives subclasses a coroutine scope on the immediate main dispatcher. Its SupervisorJob keeps the
 * scope alive when one child fails, and close cancels the whole scope.
 */
package com.alvivel.android.aoc

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

abstract class ScopedViewModel {

  class CloseableScope(private val context: CoroutineContext) : Closeable, CoroutineScope {

    override fun close() {
      coroutineContext.cancel()
    }

    override val coroutineContext: CoroutineContext
      get() = context
  }

  val scope: CloseableScope = CloseableScope(SupervisorJob() + Dispatchers.Main.immediate)
}
