package com.alvivel.android.aoc.model

import com.alvivel.android.aoc.ENV

/** Entry to the backend services built by RetrofitManager, and the token they send. */
object Services {

    fun init(env: ENV) {
        RetrofitManager.init(env)
    }

    fun tService(): TService = RetrofitManager.tService

    fun cService(): CService = RetrofitManager.cService

    fun cGate(): CGateService = RetrofitManager.cGateService

    fun aService(): AService = RetrofitManager.authService

    fun traceService(): TraceService = RetrofitManager.traceService

    fun token(): String = RetrofitManager.token

    fun setToken(token: String) {
        RetrofitManager.token = token
    }
}
