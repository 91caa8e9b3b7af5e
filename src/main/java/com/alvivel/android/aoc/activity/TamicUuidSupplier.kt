/*
 * Returns a new random UUID string on every call.
 */
package com.alvivel.android.aoc.activity

import java.util.UUID

object TamicUuidSupplier : Function0<String> {
    override fun invoke(): String {
        return UUID.randomUUID().toString()
    }
}
