/*
 * Maps each backend to its base URL for an env and, where it has one, to the Retrofit interface
 * built for it. The URL comes from a fixed table unless useHost has set an override, which
 * replaces the scheme, host and port but keeps the table's path. The override lives on the enum
 * constant, so it is shared process-wide and stays until useHost is called again.
 * RetrofitManager.init reads the URL only once, so an override set after init does not reach
 * services it already built.
 */
package com.alvivel.android.aoc.model

import com.alvivel.android.aoc.ENV

enum class API {
    T, C, Socket, CGate, Trace, CDraw, A;

    /** The host (scheme, address and port) this backend is reached at instead of its env's; null for the env's. */
    private var host: String? = null

    /** Points this backend at another host; the path of its env's URL stays. */
    fun useHost(host: String) {
        // Trailing slashes are trimmed so that appending the env URL's path, which starts with
        // '/', does not give a double slash.
        this.host = host.trimEnd('/')
    }

    /**
     * For C in production, the part after the scheme is "api.example/api/v1/", so the result is
     * the override host followed by "/api/v1/". Socket's table URL has no path, so the override
     * host alone is returned.
     */
    fun getBaseUrl(env: ENV): String {
        val url = envBaseUrl(env)
        val host = host ?: return url
        val rest = url.substringAfter("://")
        return if ('/' in rest) host + rest.substring(rest.indexOf('/')) else host
    }

    private fun envBaseUrl(env: ENV) = when (this) {
        T -> when (env) {
            ENV.alpha, ENV.beta -> "http://help.beta.example/api/aoc/v1/"
            ENV.staging -> "https://help.staging.example/api/aoc/v1/"
            ENV.production -> "https://help.example/api/aoc/v1/"
        }
        C -> when (env) {
            ENV.alpha -> "http://api.alpha.example/api/v1/"
            ENV.beta -> "http://api.beta.example/api/v1/"
            ENV.staging -> "https://api.staging.example/api/v1/"
            ENV.production -> "https://api.example/api/v1/"
        }
        Socket -> when (env) {
            ENV.alpha -> "http://draw.alpha.example"
            ENV.beta -> "http://draw.beta.example"
            ENV.staging -> "http://draw.staging.example"
            ENV.production -> "http://draw.example"
        }
        CGate -> when (env) {
            ENV.alpha -> "http://api.alpha.example/api/"
            ENV.beta -> "http://api.beta.example/api/"
            ENV.staging -> "https://api.staging.example/api/"
            ENV.production -> "https://api.example/api/"
        }
        Trace -> when (env) {
            ENV.alpha -> "http://trace.alpha.example"
            ENV.beta -> "http://trace.beta.example"
            ENV.staging -> "http://trace.staging.example"
            ENV.production -> "https://trace.example"
        }
        CDraw -> when (env) {
            ENV.alpha -> "https://draw.alpha.example/"
            ENV.beta -> "https://draw.beta.example/"
            ENV.staging -> "https://draw.staging.example/"
            ENV.production -> "https://draw.example/"
        }
        A -> when (env) {
            ENV.alpha -> "http://api.alpha.example/api/v1/"
            ENV.beta -> "http://api.beta.example/api/v1/"
            ENV.staging -> "https://api.staging.example/api/v1/"
            ENV.production -> "https://api.example/api/v1/"
        }
    }

    fun getServiceClass() = when (this) {
        T -> TService::class.java
        C -> CService::class.java
        Socket -> SocketService::class.java
        CGate -> CGateService::class.java
        Trace -> TraceService::class.java
        A -> AService::class.java
        else -> null
    }
}
