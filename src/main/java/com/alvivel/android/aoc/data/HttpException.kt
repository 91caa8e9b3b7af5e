package com.alvivel.android.aoc.data

import retrofit2.Response

/**
 * HTTP request failed. See [code] and [message] for details.
 */
class HttpException(private val response: Response<*>) : RuntimeException() {
    /**
     * Code and message are read once, when the exception is built.
     */
    val code: Int = response.code()
    override val message: String = response.message()
}
