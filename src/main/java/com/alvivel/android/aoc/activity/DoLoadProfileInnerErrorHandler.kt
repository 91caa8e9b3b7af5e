/*
 * Error callback that only prints the stack trace of the throwable it receives.
 */
package com.alvivel.android.aoc.activity

object DoLoadProfileInnerErrorHandler : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
